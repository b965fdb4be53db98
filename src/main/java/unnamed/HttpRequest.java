/*
 * Describes one outgoing HTTP request: its URL, method, form name and value vectors, a numeric
 * type that picks the header set, and the listener given the reply. Other code moves it through a
 * byte state with setState and records a missing resource with setNotFound. A cancel is read back
 * as state 3. getHeaders builds its array from the type on each call rather than storing it at
 * construction.
 */
package unnamed;

import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Displayable;

public class HttpRequest {
	/**
	 * Picks the header set in getHeaders. Only the constructor sets it, so a type outside 1 to 8
	 * always makes getHeaders return null.
	 */
	private byte type = 1;

	/**
	 * Starts at -1. isCancelled reports true only when the state is 3, which a cancel sets.
	 */
	private transient byte state = -1;

	/**
	 * Replaced on each getHeaders call for types 1 to 8, so callers get a fresh array each time.
	 */
	private String[][] headers = null;

	private byte[] body = null;

	private InputStreamReader reader = null;

	/**
	 * The constructor stores the caller's Vector itself, so later changes by the caller show
	 * through getFormNames.
	 */
	private Vector formNames = null;

	private Vector formValues = null;

	private String url = null;

	private String method = null;

	/**
	 * The listener passed to the constructor, returned unchanged by getHandler.
	 */
	private ResponseListener handler = null;

	private boolean notFound = false;

	/**
	 * Set on the request that a page's map command sends, so that cancelling it also clears the
	 * flag (menuFlag for a driving route, fullscreenFlag for a bus transfer) that would show the
	 * reply on the map.
	 */
	public boolean showsRouteOnMap = false;
	public boolean showsTransferOnMap = false;

	public Displayable screen = null;

	public HttpRequest(String url, String method, Vector formName,
			Vector formValue, byte type, ResponseListener responseListener) {

		this.url = url;
		this.method = method;
		this.formNames = formName;
		this.formValues = formValue;
		this.type = type;
		this.handler = responseListener;

	}

	public void setNotFound(boolean notFound) {

		this.notFound = notFound;
	}

	public boolean isNotFound() {
		return this.notFound;
	}

	public byte getState() {
		return this.state;

	}

	public void setState(byte state) {
		this.state = state;

	}

	public byte getType() {
		return this.type;
	}

	public ResponseListener getHandler() {
		return this.handler;
	}

	public String[][] getHeaders() {

		// Type 1 is the only set that sends If-Modified-Since.
		if (this.type == 1) {
			headers = new String[][] {
					{ "Accept", "application/xml, */*" },
					{ "User-Agent",
							"Profile/MIDP-2.0 Configuration/CLDC-1.0" },
					{ "Content-type", "application/x-www-form-urlencoded" },
					{ "Accept-Encoding", "gzip,deflate" },
					{ "Connection", "Keep-Alive" },
					{ "If-Modified-Since", "" }, { "Content-Length", "0" },

			};
		} else if (this.type == 2) {

			// Types 2 and 5 to 8 send the same six headers.
			headers = new String[][] {
					{ "Accept", "application/xml, */*" },
					{ "User-Agent",
							"Profile/MIDP-2.0 Configuration/CLDC-1.0" },
					{ "Content-type", "application/x-www-form-urlencoded" },
					{ "Accept-Encoding", "gzip,deflate" },
					{ "Connection", "Keep-Alive" },
					{ "Content-Length", "0" },

			};

		} else if (this.type == 3) {

			// Like type 2 but without Accept-Encoding.
			headers = new String[][] {
					{ "Accept", "application/xml, */*" },
					{ "User-Agent",
							"Profile/MIDP-2.0 Configuration/CLDC-1.0" },
					{ "Content-type", "application/x-www-form-urlencoded" },
					{ "Connection", "Keep-Alive" },
					{ "Content-Length", "0" },

			};

		} else if (type == 5
				|| type == 6
				|| type == 7
				|| type == 8) {

			headers = new String[][] {
					{ "Accept", "application/xml, */*" },
					{ "User-Agent",
							"Profile/MIDP-2.0 Configuration/CLDC-1.0" },
					{ "Content-type", "application/x-www-form-urlencoded" },
					{ "Accept-Encoding", "gzip,deflate" },
					{ "Connection", "Keep-Alive" },
					{ "Content-Length", "0" },

			};

		} else if (type == 4) {

			// Type 4 sends only User-Agent and Connection.
			headers = new String[][] {

					{ "User-Agent",
							"Profile/MIDP-2.0 Configuration/CLDC-1.0" },
					{ "Connection", "Keep-Alive" },

			};

		}
		// Every set that has Content-Length gives it as "0", whatever setBody stored.
		return headers;
	}

	public byte[] getBody() {

		return this.body;
	}

	public void setBody(byte[] body) {

		this.body = body;
	}

	public Vector getFormNames() {

		return this.formNames;
	}

	public Vector getFormValues() {

		return this.formValues;
	}
	
	public String getUrl() {
		
		return this.url;
	}

	public String getMethod() {
		return this.method;
	}
	
	public boolean isCancelled() {
		// Only state 3 counts, so the initial -1 or any other state reads as not cancelled.
		return state == 3;
	}
}
