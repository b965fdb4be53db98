package unnamed;

/**
 * Hands received bytes to an ImageLoader; failures and cancels are ignored.
 */
public class DataLoader extends ResponseListener {

	MapCanvas parent = null;

	MapTile callback = null;

	public DataLoader(MapCanvas parent, MapTile callback) {
		this.parent = parent;
		this.callback = callback;
	}

	public DataLoader() {
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onFailure() {

	}

	@Override
	public void onData(byte[] data) {
		ImageLoader imageLoader = new ImageLoader(this, data);
		imageLoader.start();
	}
}
