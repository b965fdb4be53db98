package unnamed;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import org.kxml2.io.KXmlParser;

/**
 * Reads a getTrackInfo reply, &lt;tracklist&gt;&lt;track&gt;&lt;pt lo la/&gt;…&lt;/track&gt;…: one TextGroup per
 * track, in the order of the book's entries, holding StringPair(lo, la) per point.
 */
public class TrackListParser {

    public ItemList parse(byte[] body) throws Exception {
        ItemList result = new ItemList();
        Vector points = null;
        KXmlParser xParser = new KXmlParser();
        xParser.setInput(new ByteArrayInputStream(body), "utf-8");
        for (int type = xParser.getEventType(); type != 1; type = xParser.next()) {
            if (type == 2 && xParser.getName().equals("track")) {
                TextGroup group = new TextGroup();
                points = group.getItems();
                result.getItems().addElement(group);
            } else if (type == 2 && xParser.getName().equals("pt")) {
                StringPair point = new StringPair();
                point.setFirst(xParser.getAttributeValue(null, "lo"));
                point.setSecond(xParser.getAttributeValue(null, "la"));
                points.addElement(point);
            }
        }
        return result;
    }
}
