/*
 * An HtmlBrowser paired with a TransferTagHandler that is bound to it during construction.
 */
package unnamed;

public class ScreenHost extends HtmlBrowser {

  TransferTagHandler factory = null;
  public MapRouteScreen session;
  
  public ScreenHost(MapRouteScreen session) {
    // Goes through the style constructor, so the handler is bound before session is assigned.
    this(Theme.defaultStyle);
    this.session = session;
  }

  public ScreenHost(StyleSpec style) {
    this(new TransferTagHandler(), style);
  }

  public ScreenHost(TransferTagHandler handlerForm, StyleSpec style) {
    super(style);
    handlerForm.bind(this);
    factory = handlerForm;
  }
}
