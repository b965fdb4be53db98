package unnamed;

/**
 * Hands the track list reply to ResponseHandler3 for the route-book screen that asked for it.
 */
public class ResponseHandler2 extends ResponseListener {
	private PagedMenuCanvas canvas;

	public ResponseHandler2(PagedMenuCanvas canvas) {
		this.canvas = canvas;
	}

	public void onData(byte[] data) {
		new ResponseHandler3().handleResponse(data, canvas);
	}

	public void onRedirect() {
	}

	public void onFailure() {
	}
}
