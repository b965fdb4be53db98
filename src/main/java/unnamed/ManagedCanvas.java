/*
 * HTML browser whose constructors attach a MarkupTagHandler to itself and keep it as the
 * dispatcher. The RouteForm constructor also stores that form as the model.
 */
package unnamed;

public class ManagedCanvas extends HtmlBrowser {

	public RouteForm model;

	MarkupTagHandler dispatcher = null;

	public ManagedCanvas(RouteForm poiInfo) {
		this(Theme.browserStyle);
		this.model = poiInfo;
	}

	public ManagedCanvas(StyleSpec style) {
		this(new MarkupTagHandler(), style);
	}

	public ManagedCanvas(MarkupTagHandler bookmarkHandler, StyleSpec style) {
		super(style);

		bookmarkHandler.attach(this);

		this.dispatcher = bookmarkHandler;
	}
}
