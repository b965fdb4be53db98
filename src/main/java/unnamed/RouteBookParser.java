/*
 * Turns a route book XML document into one RouteBookInfo. The RouteBook root's attributes fill its
 * fields, a Description element fills its remark, and each poi and line element becomes a
 * StringRecord appended to one shared list in document order. parse walks the events with a kXML
 * pull parser: the two list elements are read in nested loops and everything else in the outer
 * loop. Pull-parser and I/O errors are rethrown as a plain Exception that keeps only the message.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

// 路书
public class RouteBookParser {
    private String rootTag = "RouteBook";
    private String poiListTag = "poilist";//兴趣点列表
    private String lineListTag = "linelist";//线路列表
    private String poiTag = "poi";//兴趣点
    private String lineTag = "line";//线路
    private String descriptionTag = "Description";//描述
    /**
     * items and route are instance fields. A second parse on the same instance appends to the same
     * list and overwrites the same RouteBookInfo, so use one parser per document.
     */
    private Vector items = new Vector(3);//兴趣点、线路
    private RouteBookInfo route = new RouteBookInfo();

    /**
     * Reads the root attributes, the Description text and the poi and line entries into one
     * RouteBookInfo. Entries are attached only after the whole document has been read.
     */
    public RouteBookInfo parse(byte[] xmlData) throws Exception {
        try {
            String routeTitle = "";
            KXmlParser xmlParser = new KXmlParser();//Xml解析

            xmlParser.setInput(new ByteArrayInputStream(xmlData), "utf-8");
            int tagType = xmlParser.getEventType();

            // The event codes are XmlPullParser constants: 1 is END_DOCUMENT, 2 is START_TAG and 3
            // is END_TAG.
            while (tagType != 1) {
                if (tagType == 2) {
                    if (xmlParser.getName().equals(poiListTag)) {//兴趣点列表=poilist
                        // nextTag returns START_TAG for each child and END_TAG at the list's
                        // closing tag, which ends the loop. The parser is then on that end tag,
                        // whose name matches none of the later checks.
                        while (xmlParser.nextTag() == 2) {
                            StringRecord stringRecord = new StringRecord();
                            // Every child must be a poi element; otherwise require throws and the
                            // whole parse fails.
                            xmlParser.require(2, null, poiTag);//兴趣点=poi
                            stringRecord.setField1(xmlParser.getAttributeValue(0));
                            // A poi is read with four attributes by position, not by name:
                            // attribute 0 goes to field1 and attributes 1 to 3 go to fields 3 to
                            // 5, while field2 is fixed to 0.
                            stringRecord.setField2("0");
                            stringRecord.setField3(xmlParser.getAttributeValue(1));
                            stringRecord.setField4(xmlParser.getAttributeValue(2));
                            stringRecord.setField5(xmlParser.getAttributeValue(3));
                            // nextText reads the element text and leaves the parser on the
                            // element's end tag, which require then checks.
                            stringRecord.setField6(xmlParser.nextText() + "");

                            items.addElement(stringRecord);//添加到ItemList
                            xmlParser.require(3, null, poiTag);
                        }
                    }

                    if (xmlParser.getName().equals(lineListTag)) {//线路走向列表=linelist
                        while (xmlParser.nextTag() == 2) {
                            StringRecord stringRecord = new StringRecord();
                            xmlParser.require(2, null, lineTag);//路线=line
                            // A line is read with five attributes, mapped in order to field1
                            // through field5; its text goes to field6, as for poi.
                            stringRecord.setField1(xmlParser.getAttributeValue(0));
                            stringRecord.setField2(xmlParser.getAttributeValue(1));
                            stringRecord.setField3(xmlParser.getAttributeValue(2));
                            stringRecord.setField4(xmlParser.getAttributeValue(3));
                            stringRecord.setField5(xmlParser.getAttributeValue(4));
                            stringRecord.setField6(xmlParser.nextText() + "");

                            items.addElement(stringRecord);//添加到ItemList
                            xmlParser.require(3, null, lineTag);
                        }
                    }

                    if (xmlParser.getName().equals(descriptionTag)) {//路书描述=Description
                        // nextText also moves the parser to the Description end tag, so the root
                        // check below does not match on this pass.
                        String field7 = xmlParser.nextText();
                        route.setRemark(field7);
                    }

                    // Root attributes are positional, 0 to 11. For example, index 3 goes to
                    // start and index 10 goes to length.
                    if (xmlParser.getName().equals(rootTag)) {//根目录=RouteBook
                        // The root must carry at least these 12 attributes in this exact order,
                        // because they are read by index.
                        String field0 = xmlParser.getAttributeValue(0);
                        route.setTitle(field0);

                        String field1 = xmlParser.getAttributeValue(1);
                        route.setAuthor(field1);

                        String field2 = xmlParser.getAttributeValue(2);
                        route.setPhone(field2);

                        String field3 = xmlParser.getAttributeValue(3);
                        route.setStart(field3);

                        String field4 = xmlParser.getAttributeValue(4);
                        route.setEnd(field4);

                        String field5 = xmlParser.getAttributeValue(5);
                        route.setId(field5);

                        String field6 = xmlParser.getAttributeValue(6);
                        route.setLatitude(field6);

                        String field7 = xmlParser.getAttributeValue(7);
                        route.setLongitude(field7);

                        String field8 = xmlParser.getAttributeValue(8);
                        route.setZipCode(field8);

                        String field9 = xmlParser.getAttributeValue(9);
                        route.setName(field9);

                        String field10 = xmlParser.getAttributeValue(10);
                        route.setLength(field10);

                        String field11 = xmlParser.getAttributeValue(11);
                        route.setRegion(field11);
                    }
                }
                // next also returns text and other event types, which the outer loop passes over.
                tagType = xmlParser.next();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            throw new Exception(e.getMessage());
        } catch (XmlPullParserException xmlError) {
            xmlError.printStackTrace();
            throw new Exception(xmlError.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            throw new Exception(e.getMessage());
        }
        route.setEntries(items);
        return route;
    }
}
