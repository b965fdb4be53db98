/*
 * Reads an XML byte array with kXML and builds a RouteBookList: each rb element becomes a
 * RouteBookEntry, and the first two attributes of the rblist element fill the list's title and
 * summary. items and result are fields, so calling parse again on the same instance appends to the
 * same vector and returns the same list object.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

public class RbListParser {

    private String listTag = "rblist";

    private String itemTag = "rb";

    private String titleTag = "title";

    private String idTag = "rbid";

    private String iconTag = "icon";

    private Vector items = new Vector(3);

    private RouteBookList result = new RouteBookList();

    public RbListParser() {

    }

    public RouteBookList parse(byte[] body) {

        try {

         try {

             KXmlParser xParser = new KXmlParser();

             xParser.setInput(new ByteArrayInputStream(body),

             "utf-8");

             int xEventType = xParser.getEventType();

             // 1 marks the end of the document, 2 a start tag
             while (xEventType != 1) {

             if (xEventType == 2) {

             if (xParser.getName().equals(itemTag)) {

             RouteBookEntry item = new RouteBookEntry();

             // The title, rbid and icon children are expected first, in that order; a child with
             // another name leaves that field unset.
             xParser.nextTag();

             if (xParser.getName().equals(titleTag)) {

             item.setTitle("" + xParser.nextText());

             }

             xParser.nextTag();

             if (xParser.getName().equals(idTag)) {

             item.setId(xParser.nextText());

             }

             xParser.nextTag();

             if (xParser.getName().equals(iconTag)) {

             item.setCode(xParser.nextText());

             }

             items.addElement(item);

             }

             if (xParser.getName().equals(listTag)) {

             // Attributes are read by position, not by name; e.g. a first attribute of 35 sets
             // GlobalConfig.offset to 3 by integer division.
             String total = xParser.getAttributeValue(0);

             GlobalConfig.offset=Integer.parseInt(total)/10;

             result.setTitle(total);

             String page = xParser.getAttributeValue(1);

             result.setSummary(page);

             }

             }

             xEventType = xParser.next();

             }

         } catch (NumberFormatException err) {

             // Each failure is rewrapped as a plain Exception that keeps only the message.
             throw new Exception(err.getMessage());

         } catch (XmlPullParserException err) {

             throw new Exception(err.getMessage());

         } catch (IOException err) {

             throw new Exception(err.getMessage());

         }
         
        result.setEntries(items);

        System.out.println("return kxml_net");

        return result;

        } catch (Throwable thrown) {

            // sneakyThrow lets the checked exception leave parse undeclared; the throw here is
            // never reached.
            throw sneakyThrow(thrown);

        }

    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {

        // The cast is unchecked and erased at runtime, so the original throwable propagates as it
        // is.
        throw (T) thrown;

    }

}
