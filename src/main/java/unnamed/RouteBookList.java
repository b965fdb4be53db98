package unnamed;

import java.util.Vector;

/**
 * One page of the route-book list as RbListParser reads it: the title holds the total count, the
 * summary the page number, and the entries are RouteBookEntry objects.
 */
public class RouteBookList {

	/**
	 * Defaults are empty, so the getters return non-null values until a setter stores null.
	 */
	private String title = "";
	private String summary = "";
	private Vector entries = new Vector(1);

	public String getTitle() {
		return title;
	}

	public void setTitle(String value) {
		this.title = value;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String value) {
		this.summary = value;
	}

	public Vector getEntries() {
		return entries;
	}

	/**
	 * The given vector itself is stored, so later changes to it show through getEntries.
	 */
	public void setEntries(Vector vecPois) {
		this.entries = vecPois;
	}
}
