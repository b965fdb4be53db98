/*
 * Checks the toolkit's layout on real screens and under concurrent changes. a_ walks through the
 * weather screen, 功能菜单 and search results, and asserts that items start at the left edge or span
 * the screen through each parent form. b_ and c_ build an ItemListScreen whose form holds an item
 * that, once armed, starts a second thread from inside its own measure call to change the form
 * during the layout. The flag is set only after the first paint and is cleared when used, so only
 * the next layout is disturbed.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The toolkit's layout: widths the styles and FlowLayout ask for, and changes made while a layout runs. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LayoutTest {
    @BeforeClass
    public static void startApp() throws Exception {
        Drive.start();
    }

    /** The item under i that shows the text, or null. */
    static BaseItem find(BaseItem i, String text) {
        // The search is depth-first and returns the first TextItem in item order whose text is
        // exactly equal.
        if (i instanceof TextItem && text.equals(((TextItem) i).getText())) return i;
        // Items that are not forms have no children to search.
        BaseItem[] items = i instanceof Form ? ((Form) i).getItems() : new BaseItem[0];
        for (BaseItem c : items) {
            BaseItem found = find(c, text);
            if (found != null) return found;
        }
        return null;
    }

    /** The item, and each form it is painted in (whose width clips it), reach from edge to edge. */
    static void assertSpansTheScreen(String what, BaseItem item) throws Exception {
        // A screen Y above zero is taken to mean the item has been laid out and painted.
        App.await(what + " painted", () -> item.getScreenY() > 0);
        // Walking up through parent checks every enclosing form too. On the 240-wide screen, each
        // must start within 2 pixels of x = 0 and end at 238 or beyond.
        for (BaseItem i = item; i != null; i = i.parent) {
            assertTrue(what + " starts at the left edge: " + i.getScreenX(), i.getScreenX() <= 2);
            assertTrue(what + " ends at the right edge: " + i.width, i.getScreenX() + i.width >= 238);
        }
    }

    @Test
    public void a_shortLinesWeatherMenuRowsAndResultsStartAtTheLeftEdge() throws Exception {
        // 更多选项 entry 2 opens the weather SupportScreen.
        Drive.more(2);
        App.await("天气预报", () -> App.current() instanceof SupportScreen
            && find(((SupportScreen) App.current()).content, "北京天气预报") != null);
        BaseItem weather = find(((SupportScreen) App.current()).content, "北京天气预报");
        App.await("the weather painted", () -> weather.getScreenY() > 0);
        assertTrue("天气预报 starts at the left edge: " + weather.getScreenX(), weather.getScreenX() <= 2);
        App.key(App.RIGHT_SOFT);
        Drive.more(0);
        App.await("功能菜单", () -> App.current() instanceof MainMenuScreen);
        // Entry 1 of the function list is 公交查询.
        CheckItem entry = ((MainMenuScreen) App.current()).list.getItem(1);
        assertSpansTheScreen("公交查询", entry);
        // Both sizes are compared as one string, so a failure shows the width and the height
        // together.
        assertEquals("mainItemStyle's width and height", 239 + "x" + 40, entry.width + "x" + entry.height);
        // UP moves from entry 1 to entry 0, and FIRE opens it as 本地搜索.
        App.key(App.UP);
        App.key(App.FIRE);
        App.await("本地搜索", () -> App.current() instanceof SearchScreen);
        ((TextInput) find(((SearchScreen) App.current()).content, "")).setText("颐和园");
        App.key(App.LEFT_SOFT);
        App.await("the results", () -> App.current() instanceof ListSearchScreen
            && find(((ListSearchScreen) App.current()).content, "1.颐和园") != null);
        // The parent is the whole result row, not only its text line.
        assertSpansTheScreen("the result 1.颐和园", find(((ListSearchScreen) App.current()).content, "1.颐和园").parent);
    }

    /** An item added from another thread while its form is being laid out is laid out and painted too. */
    @Test
    public void b_itemsAddedDuringALayoutAreLaidOutAndPainted() throws Exception {
        ItemListScreen screen = new ItemListScreen("t");
        Form inner = new Form(false, Theme.defaultStyle);
        TextItem late = new TextItem(null, "late");
        // The one-element array lets the anonymous class and the test share a flag that both can
        // change.
        boolean[] armed = {false};
        inner.addItem(new BaseItem() {
            public int measure(int firstWidth, int availWidth) {
                if (armed[0]) {
                    armed[0] = false;
                    // join makes measure wait until the other thread has added late, so the add
                    // happens while the layout is running.
                    Thread t = new Thread(() -> inner.addItem(late));
                    t.start();
                    try {
                        t.join();
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
                return super.measure(firstWidth, availWidth);
            }
        });
        screen.addItem(inner);
        ScreenManager.show(GlobalConfig.display, screen);
        App.await("the form painted", () -> inner.getScreenY() > 0);
        // The flag is armed only after the first paint; adding "next" then starts another layout,
        // which calls measure once with the flag set.
        armed[0] = true;
        inner.addItem(new TextItem(null, "next"));
        // The test passes only if late, added in the middle of that layout, still gets a screen
        // position.
        App.await("the item added during the layout painted", () -> late.getScreenY() > 0);
    }

    /** A page reset and filled on another thread while its old items are being laid out gets the focus on its new item. */
    @Test
    public void c_aPageResetDuringALayoutFocusesItsNewItem() throws Exception {
        ItemListScreen screen = new ItemListScreen("t");
        Form page = new Form(false, Theme.defaultStyle);
        TextItem old = new TextItem(null, "old"), fresh = new TextItem(null, "fresh");
        old.addCommand(Theme.okCommand);
        fresh.addCommand(Theme.okCommand);
        boolean[] armed = {false};
        page.addItem(new BaseItem() {
            public int measure(int firstWidth, int availWidth) {
                if (armed[0]) {
                    armed[0] = false;
                    Thread t = new Thread(() -> {
                        // The reset drops both the measuring item and old before fresh is added,
                        // all while old's page is still being laid out.
                        page.resetContent();
                        page.addItem(fresh);
                    });
                    t.start();
                    try {
                        // The wait is limited to one second; after that, measure goes on whether
                        // or not the reset has finished.
                        t.join(1000);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
                return super.measure(firstWidth, availWidth);
            }
        });
        page.addItem(old);
        screen.addItem(page);
        ScreenManager.show(GlobalConfig.display, screen);
        App.await("the page painted", () -> old.getScreenY() > 0);
        armed[0] = true;
        // invalidate starts a new layout of the page, which calls the armed measure.
        page.invalidate();
        App.await("the new item painted", () -> fresh.getScreenY() > 0);
        // Both items carry okCommand; the focus must end on fresh, the only item left on the page.
        App.await("the new item focused", () -> page.focusedItem == fresh);
    }
}
