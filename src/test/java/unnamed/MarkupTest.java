/*
 * Checks the markup parsing of HtmlBrowser and ScreenHost, and Tokenizer's reset, on objects built
 * directly, without driving any screens.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.StringReader;

import org.junit.Test;

public class MarkupTest {
    static {
        // Runs in the static initializer, so it is in place before any test method builds a
        // screen.
        HeadlessDevice.install();
    }

    @Test
    public void unbalancedMarkupIsParsedIntoItems() throws Exception {
        HtmlBrowser page = new HtmlBrowser(Theme.browserStyle) {
        };
        // Pushes a screen on each opening form tag and pops it on the closing tag, so text between
        // the tags lands in a nested Form item.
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
        // The markup is unbalanced on purpose: <Body> is in mixed case, </Hamp> closes nothing,
        // <noinfo> has no handler and the second form is never closed. Two items must still come
        // out.
        page.parse(new StringReader("<Hmap version='1.0'><title> 二条 </title><title></title><form class=\"result\">北京&nbsp;站<Body><Tel>010</Tel></Body></form>"
                + "<form>上海</Hamp><noinfo></noinfo>"));
        assertEquals("二条||", titles.toString());
        assertEquals(2, page.getItemCount());
        Form first = (Form) page.getItem(0);
        // class="result" gives the form the theme's result style.
        assertSame(Theme.resultStyle, first.getStyle());
        assertEquals("北京 站", ((TextItem) first.getItem(0)).getText());
        assertEquals("010", ((TextItem) first.getItem(1)).getText());
        assertEquals("上海", ((TextItem) page.getItem(1)).getText());
    }

    @Test
    public void transferPagesOfFourPlansLoadOneAfterAnother() throws Exception {
        // The first item in the route screen's content is the ScreenHost that holds the transfer
        // plans.
        ScreenHost page = (ScreenHost) ((Surface) new MapRouteScreen("公主坟 - 德胜门", null)).content.getItem(0);
        StringBuffer plans = new StringBuffer("<title>4</title>");
        for (int i = 1; i <= 4; i++)
            plans.append("<form index=\"" + i + "\" map=\"m\" class=\"result\">方案" + i + "<body><info>步行</info></body></form>");
        page.parse(new StringReader(plans.toString()));
        // The same four plans are parsed a second time, and the page must still hold four items,
        // not eight.
        page.parse(new StringReader(plans.toString()));
        assertEquals(4, page.getItemCount());
    }

    @Test
    public void aTokenizerGivenNewInputStartsAtItsStart() {
        Tokenizer tok = new Tokenizer("甲\t乙", "\n\t");
        tok.nextToken();
        // setInput is called in the middle of the first input, and the next token must come from
        // the new input, never from the leftover 乙.
        tok.setInput("丙\n丁", "\n\t");
        assertEquals("丙", tok.nextToken());
        assertEquals("丁", tok.nextToken());
        assertFalse(tok.hasMoreTokens());
    }
}
