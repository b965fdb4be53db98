/*
 * HtmlBrowser bound to a FavoritesPage controller that is attached to it; missing arguments
 * default to a new controller and Theme.defaultStyle.
 */
package unnamed;

public class ListHolder extends HtmlBrowser {
	FavoritesPage controller = null;

	public ListHolder() {
		this(Theme.defaultStyle);
	}

	public ListHolder(StyleSpec style) {
		this(new FavoritesPage(), style);
	}

	public ListHolder(FavoritesPage ctrl, StyleSpec style) {
		super(style);

		ctrl.attach(this);
		controller = ctrl;
	}
}
