/*
 * An HtmlBrowser tied to a CityPicker. Every constructor reaches the last one, which binds the
 * model to this screen before storing it.
 */
package unnamed;

public class PanelScreen extends HtmlBrowser {
    CityPicker model = null;

    public PanelScreen() {
        this(Theme.defaultStyle);
    }

    public PanelScreen(StyleSpec ss) {
        this(new CityPicker(), ss);
    }

    public PanelScreen(CityPicker mod, StyleSpec viewSizeSpec) {
        super(viewSizeSpec);
        mod.bindScreen(this);
        this.model = mod;
    }
}
