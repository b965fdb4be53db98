package unnamed;

/**
 * Markup events as HtmlBrowser and the tag handlers read them: 1 end of document, 2 start tag,
 * 3 end tag, 4 text.
 */
public interface Parser {

    /** Moves to the next event and returns its type. */
    int nextEvent();

    int getEventType();

    /** Name of the current start or end tag, as written. */
    String getTagName();

    int getAttributeCount();

    String getAttributeName(int index);

    String getAttributeValue(int index);

    /** Text of the current text event, trimmed; "" on other events. */
    String getText();

    /**
     * On a start tag: moves onto the element's text if that comes next and returns it, else stays
     * and returns null.
     */
    String next();
}
