/*
 * Adapts a KXmlParser to the Parser events. It copies each event's tag name, trimmed text and
 * attributes into fields, so the getters keep returning them after the pull parser moves on. The
 * one-event lookahead in next() lets a caller try to read an element's text and, when no text
 * follows, leave the peeked event for the following nextEvent call. Event codes are the pull
 * parser's own: 1, 2, 3, 4.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser over kxml2's pull parser. When lenient, mismatched or missing end tags and several
 * top-level elements are accepted; "&nbsp;" stays in the text. A read error ends the document.
 */
public class ReaderParser implements Parser {
    public boolean lenient;
    private final KXmlParser parser = new KXmlParser();
    private int type;
    private int peeked;
    private boolean ahead;
    private String name;
    private String text;
    private String[] attributes = new String[0];

    public ReaderParser(Reader in, boolean processNamespaces) throws IOException {
        try {
            parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", processNamespaces);
            parser.setInput(in);
            parser.defineEntityReplacementText("nbsp", "&nbsp;");
        } catch (XmlPullParserException e) {
            // Setup errors surface as an IOException carrying the pull parser's message.
            throw new IOException(e.getMessage());
        }
    }

    private int read() {
        try {
            // Relaxed mode is set again before every read, so a change to lenient takes effect
            // from the next event.
            parser.setFeature("http://xmlpull.org/v1/doc/features.html#relaxed", lenient);
            return parser.next();
        } catch (Exception e) {
            return 1;
        }
    }

    private void take(int t) {
        type = t;
        name = t == 2 || t == 3 ? parser.getName() : null;
        text = t == 4 ? parser.getText().trim() : "";
        // Names and values are interleaved, with attribute k at slots 2k and 2k+1. Only start tags
        // keep any attributes.
        attributes = new String[t == 2 ? parser.getAttributeCount() * 2 : 0];
        for (int i = 0; i < attributes.length; i += 2) {
            attributes[i] = parser.getAttributeName(i / 2);
            attributes[i + 1] = parser.getAttributeValue(i / 2);
        }
    }

    public int nextEvent() {
        // Once end of document (1) is reached, later calls return 1 without reading further.
        if (type != 1) {
            take(ahead ? peeked : read());
            ahead = false;
        }
        return type;
    }

    public String next() {
        // Peeks only from a start tag, and only once. A non-text event is kept in peeked and
        // handed out by the next nextEvent call. Text is consumed here, so the current event
        // becomes that text and a second next() returns null.
        if (type == 2 && !ahead) {
            peeked = read();
            if (peeked == 4) {
                take(peeked);
                return text;
            }
            ahead = true;
        }
        return null;
    }

    public int getEventType() {
        return type;
    }

    public String getTagName() {
        return name;
    }

    public int getAttributeCount() {
        return attributes.length / 2;
    }

    public String getAttributeName(int index) {
        return attributes[index * 2];
    }

    public String getAttributeValue(int index) {
        return attributes[index * 2 + 1];
    }

    public String getText() {
        return text;
    }
}
