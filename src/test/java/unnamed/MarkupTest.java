package unnamed;

import static org.junit.Assert.*;

import java.io.StringReader;

import org.junit.Test;

public class MarkupTest {
    static {
        HeadlessDevice.install();
    }

    @Test
    public void unbalancedMarkupIsParsedIntoItems() throws Exception {
        HtmlBrowser page = new HtmlBrowser(Theme.browserStyle) {
        };
        page.addHandler("form", new CommandHandler() {
            public boolean handleRequest(Form node, Parser p, String tag, boolean start, ObjectHashMap attrs, StyleSpec style) {
                if (start) {
                    page.pushScreen(style);
                } else {
                    page.popScreen();
                }
                return true;
            }
        });
        final StringBuffer titles = new StringBuffer();
        page.addHandler("title", new CommandHandler() {
            public boolean handleRequest(Form node, Parser p, String tag, boolean start, ObjectHashMap attrs, StyleSpec style) {
                if (start) {
                    p.next();
                    titles.append(p.getText()).append('|');
                }
                return true;
            }
        });
        page.parse(new StringReader("<Hmap version='1.0'><title> 二条 </title><title></title><form class=\"result\">北京&nbsp;站<Body><Tel>010</Tel></Body></form>"
                + "<form>上海</Hamp><noinfo></noinfo>"));
        assertEquals("二条||", titles.toString());
        assertEquals(2, page.getItemCount());
        Form first = (Form) page.getItem(0);
        assertSame(Theme.resultStyle, first.getStyle());
        assertEquals("北京 站", ((TextItem) first.getItem(0)).getText());
        assertEquals("010", ((TextItem) first.getItem(1)).getText());
        assertEquals("上海", ((TextItem) page.getItem(1)).getText());
    }
}
