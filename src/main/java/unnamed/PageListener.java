package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Displayable;

/**
 * Hands a page body to its browser; a failed request leaves the page as it is, as the other listeners do.
 */
public class PageListener extends ResponseListener {
	HtmlBrowser browser;

	public PageListener(HtmlBrowser browser, Displayable returnScreen) {
		this.browser = browser;
	}

	public void onData(byte[] data) {
		browser.load(new ByteArrayInputStream(data), "utf-8");
	}

	public void onFailure() {
	}

	public void onCancel() {
	}
}
