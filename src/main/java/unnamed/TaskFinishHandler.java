package unnamed;

/**
 * Hands the getInfo reply of one route book to RouteInfoLoader.
 */
public class TaskFinishHandler extends ResponseListener {
	private RouteBookScreen2 screen;

	public TaskFinishHandler(RouteBookScreen2 screen) {
		this.screen = screen;
	}

	public void onData(byte[] data) {
		try {
			new RouteInfoLoader().load(data, screen);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onFailure() {
	}

	public void onCancel() {
	}
}
