/*
 * HTML browser screen that creates a BusMapHandler, binds it to itself with init during
 * construction, and keeps the search screen that opened it.
 */
package unnamed;

public class ScreenWithLoader extends HtmlBrowser {
	BusMapHandler loader=  null;
	public KeywordSearchScreen display;
	public ScreenWithLoader(KeywordSearchScreen ds) {
		this(Theme.defaultStyle);
		display= ds;
	}
	public ScreenWithLoader(StyleSpec pc) {
		this(new BusMapHandler(), pc);
	}
	public ScreenWithLoader(BusMapHandler ls, StyleSpec pc) {
		super(pc);
		ls.init(this);
		loader = ls;
	}
}
