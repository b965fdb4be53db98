/*
 * HTML browser whose constructors attach a PoiListHandler to itself and keep it as the dispatcher.
 * The ListSearchScreen constructor also stores that screen as the model.
 */
package unnamed;

public class ManagedScreen extends HtmlBrowser {

	public ListSearchScreen model;

	PoiListHandler dispatcher = null;

	public ManagedScreen(ListSearchScreen model) {
		this(Theme.browserStyle);
		this.model = model;
	}

	public ManagedScreen(StyleSpec style) {
		this(new PoiListHandler(), style);
	}

	public ManagedScreen(PoiListHandler poiListHandler, StyleSpec style) {
		super(style);

		poiListHandler.attach(this);

		this.dispatcher = poiListHandler;
	}
}
