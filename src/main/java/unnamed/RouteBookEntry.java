package unnamed;

/**
 * One route book of the list: title, id (sent as id in getInfo) and icon code.
 */
public class RouteBookEntry {
	private String title = "";
	private String id = "";
	private String code = "";

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
