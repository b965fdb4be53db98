package unnamed;

/**
 * Hands the track list reply to TrackListLoader for the route-book screen that asked for it.
 */
public class TrackListListener extends ResponseListener {
	private PagedMenuCanvas canvas;

	public TrackListListener(PagedMenuCanvas canvas) {
		this.canvas = canvas;
	}

	public void onData(byte[] data) {
		new TrackListLoader().handleResponse(data, canvas);
	}

	public void onFailure() {
	}

	public void onCancel() {
	}
}
