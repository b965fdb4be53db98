package unnamed;

/**
 * Hands the getInfo reply of one route book to RouteInfoLoader.
 */
public class TaskFinishHandler extends ResponseListener {
	private RouteBookDetailScreen screen;

	public TaskFinishHandler(RouteBookDetailScreen screen) {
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
