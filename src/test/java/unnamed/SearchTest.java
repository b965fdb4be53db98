package unnamed;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;

/** Local search, nearby search and 拨打电话, driven through main.Main as a user drives them. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SearchTest {
    static MapCanvas map;
    static final List<String> requested = new Vector<>();

    @BeforeClass
    public static void startApp() throws Exception {
        App.start();
        // The headless host hands the MIDlet's platformRequest on as an info message.
        Message.addListener((level, title, text, e) -> requested.add(text));
        App.await("the map", () -> App.current() instanceof MapCanvas && MainMenuScreen.mapScreen.mapView != null);
        map = MainMenuScreen.mapScreen;
    }

    /** The texts of an item and of all it holds, in order. */
    static List<String> texts(Object item) {
        List<String> t = new ArrayList<>();
        if (item instanceof Surface) return texts(((Surface) item).content);
        if (item instanceof TextItem && ((TextItem) item).getText() != null) t.add(((TextItem) item).getText());
        if (item instanceof Form) for (BaseItem i : ((Form) item).getItems()) t.addAll(texts(i));
        return t;
    }

    static List<String> shownTexts() {
        return texts(App.current());
    }

    /**
     * Focuses the innermost selectable item whose text starts so, as the arrow keys would; through Form.focus, since
     * on this screen size a page link shares the first line with the results.
     */
    static void focus(String start) {
        Surface s = (Surface) App.current();
        layout(s.content); // the layout that gives a new page its first focus, so that it comes before ours
        assertTrue("no item " + start + " in " + shownTexts(), focus(((Surface) App.current()).content, start));
    }

    static void layout(BaseItem i) {
        i.ready = false;
        if (i instanceof Form) for (BaseItem c : ((Form) i).getItems()) layout(c);
        if (i.parent == null) i.measure(i.getSurface().viewWidth, i.getSurface().viewWidth);
    }

    static boolean focus(Form f, String start) {
        for (int i = 0; i < f.getItemCount(); i++) {
            BaseItem c = f.getItem(i);
            List<String> t = texts(c);
            if (c.selectable && (c instanceof Form && focus((Form) c, start) || !t.isEmpty() && t.get(0).startsWith(start))) {
                f.focus(i);
                return true;
            }
        }
        return false;
    }

    static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = Surface.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The labels the left soft key offers now. */
    static List<String> commands() throws Exception {
        Surface s = (Surface) App.current();
        java.lang.reflect.Method collect = Surface.class.getDeclaredMethod("collectCommands");
        collect.setAccessible(true);
        collect.invoke(s);
        List<String> labels = new ArrayList<>();
        for (Object c : (Vector<?>) field(s, "shown")) labels.add(((javax.microedition.lcdui.Command) c).getLabel());
        return labels;
    }

    /** The left soft key, then the command so labelled from the menu it opens. */
    static void command(String label) throws Exception {
        List<String> labels = commands();
        assertTrue(label + " in " + labels, labels.contains(label));
        App.key(App.LEFT_SOFT);
        if (labels.size() == 1) return;
        for (int k = labels.indexOf(label); k > 0; k--) App.key(App.DOWN);
        App.key(App.FIRE);
    }

    /** Types into the input field as the phone's text box does. */
    static void type(String text) throws Exception {
        Displayable form = App.current();
        for (int k = 0; !(focused() instanceof TextInput); k++) {
            if (k > 10) fail("no input");
            App.key(App.DOWN);
        }
        App.key(App.FIRE);
        App.await("the text box", () -> App.display().getCurrent() instanceof TextBox);
        TextBox box = (TextBox) App.display().getCurrent();
        box.setString(text);
        App.display().commandAction(Theme.okCommand, box);
        App.await("the form again", () -> App.current() == form);
    }

    static BaseItem focused() {
        BaseItem i = ((Surface) App.current()).content;
        while (i instanceof Form && ((Form) i).focusedItem != null) i = ((Form) i).focusedItem;
        return i;
    }

    /** Waits for the result screen of that class showing the text, its reply parsed to the end. */
    static void awaitShown(Class<?> screen, String text) throws Exception {
        List<String> seen = new ArrayList<>();
        App.await(text, () -> {
            List<String> t = shownTexts();
            boolean done = screen.isInstance(App.current()) && t.contains(text) && t.equals(seen)
                    && !((ConnectingForm) App.current()).locked;
            seen.clear();
            seen.addAll(t);
            if (!done) sleep(200);
            return done;
        });
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static void search(String keyword) throws Exception {
        type(keyword);
        command("搜索");
    }

    /** 快速查找 (the map's middle key) opens 本地搜索. */
    static void quickSearch() throws Exception {
        App.await("the map", () -> App.current() == map);
        App.key(App.FIRE);
        App.await("本地搜索", () -> App.current() instanceof SearchScreen);
    }

    /** Back to the list, then its 回地图页: the map in its own state again. */
    static void home() throws Exception {
        for (int k = 0; !(App.current() instanceof ListSearchScreen); k++) {
            if (k > 5) fail("no result list to go back to");
            App.key(App.RIGHT_SOFT);
        }
        command("回地图页");
        App.await("the map", () -> App.current() == map && map.activeMenuItems == map.menuItems);
    }

    /** The map's 菜单 → 更多选项 → entry sub. */
    static void moreOptions(int sub) throws Exception {
        App.await("the map", () -> App.current() == map);
        App.key(App.LEFT_SOFT);
        for (int k = 0; k < 5; k++) App.key(App.DOWN);
        App.key(App.FIRE);
        for (int k = 0; k < sub; k++) App.key(App.DOWN);
        App.key(App.FIRE);
    }

    /** Chooses entry i of 周边查找's categories and waits for the places found. */
    static void nearby(int i, String first) throws Exception {
        App.await("周边查找", () -> App.current() instanceof NearbySearchForm);
        for (int k = 0; k < i; k++) App.key(App.DOWN);
        App.key(App.FIRE);
        awaitShown(ListSearchScreen.class, first);
    }

    static void assertOrder(String... items) {
        List<String> t = shownTexts();
        for (int i = 1; i < items.length; i++) assertTrue(t.toString(), t.indexOf(items[i - 1]) < t.indexOf(items[i]));
    }

    @Test
    public void a_quickSearchListsTheResultsAndMapViewCentresOnOne() throws Exception {
        quickSearch();
        search("王府井");
        awaitShown(ListSearchScreen.class, "1.王府井百货大楼");
        List<String> t = shownTexts();
        assertTrue(t.toString(), t.containsAll(Arrays.asList("2.工商银行王府井支行", "3.东来顺王府井店", "010-65126677", "东城区王府井大街255号")));
        assertEquals("王府井", ((Surface) App.current()).getTitle());
        assertEquals("王府井", RecordCache.open("LSRecordStore").getAllRecords()[0]);
        focus("1.王府井百货大楼");
        command("地图查看");
        App.await("the map", () -> App.current() == map);
        App.await("the map centred", () -> map.mapView.x == 11641090 && map.mapView.y == 3991350);
        home();
    }

    @Test
    public void b_nearbyOnTheMapListsThePlacesNearestItsCentreFirst() throws Exception {
        assertEquals("centred on 王府井百货大楼", 11641090, map.mapView.x);
        App.key(App.LEFT_SOFT);
        App.key(App.FIRE);
        nearby(5, "4.国家体育场");
        assertEquals("周边旅游", ((Surface) App.current()).getTitle());
        assertOrder("1.天安门", "2.故宫博物院", "3.天坛公园", "4.国家体育场");
        assertFalse("over 10 km away", shownTexts().contains("5.颐和园"));
        home();
    }

    @Test
    public void c_functionMenuSearchPagesAndOffersItsHistory() throws Exception {
        moreOptions(0);
        App.await("功能菜单", () -> App.current() instanceof MainMenuScreen);
        App.key(App.FIRE);
        App.await("本地搜索", () -> App.current() instanceof SearchScreen);
        List<String> t = shownTexts();
        assertTrue(t.toString(), t.subList(t.indexOf("历史搜索"), t.size()).contains("王府井"));
        search("区");
        awaitShown(ListSearchScreen.class, "下一页");
        assertEquals("区 1/3", ((Surface) App.current()).getTitle());
        focus("下一页");
        command("选择");
        awaitShown(ListSearchScreen.class, "下一页");
        assertEquals("区 2/3", ((Surface) App.current()).getTitle());
        assertTrue(shownTexts().containsAll(Arrays.asList("1.招商银行中关村支行", "10.北京国际饭店", "上一页")));
        focus("上一页");
        command("选择");
        awaitShown(ListSearchScreen.class, "1.天安门");
        assertFalse(shownTexts().contains("上一页"));
        assertEquals("区 1/3", ((Surface) App.current()).getTitle());
        App.key(App.RIGHT_SOFT);
        App.await("本地搜索", () -> App.current() instanceof SearchScreen);
        focus("王府井");
        command("搜索");
        awaitShown(ListSearchScreen.class, "1.王府井百货大楼");
        List<String> h = Arrays.asList(RecordCache.open("LSRecordStore").getAllRecords());
        assertEquals("newest first", "区", h.get(0));
        assertEquals("each once", 1, java.util.Collections.frequency(h, "王府井"));
        home();
    }

    @Test
    public void d_nearbyOnAResultSearchesAroundIt() throws Exception {
        quickSearch();
        search("天坛");
        awaitShown(ListSearchScreen.class, "1.天坛公园");
        focus("1.天坛公园");
        command("周边查找");
        nearby(5, "3.故宫博物院");
        assertOrder("1.天坛公园", "2.天安门", "3.故宫博物院");
        home();
    }

    @Test
    public void e_dialCallsTheResultsNumber() throws Exception {
        quickSearch();
        search("王府井");
        awaitShown(ListSearchScreen.class, "3.东来顺王府井店");
        focus("1.王府井百货大楼");
        command("拨打电话");
        App.await("the call", () -> requested.stream().anyMatch(m -> m.endsWith(" tel:01065126677")));
        home();
    }

    @Test
    public void f_emptyKeywordNoMatchAndNoPhone() throws Exception {
        quickSearch();
        Displayable form = App.current();
        type(" ");
        command("搜索");
        App.await("the alert", () -> App.current() instanceof ConfirmScreen);
        assertEquals(Arrays.asList("关键字不可为空"), shownTexts());
        command("确认");
        App.await("the form again", () -> App.current() == form);
        search("火星");
        awaitShown(ListSearchScreen.class, "没有找到与“火星”相关的结果");
        assertEquals("信息提示", ((Surface) App.current()).getTitle());
        App.key(App.RIGHT_SOFT);
        App.await("the form again", () -> App.current() == form);
        search("大学");
        awaitShown(ListSearchScreen.class, "3.清华大学");
        focus("2.北京大学");
        assertFalse(commands().contains("拨打电话"));
        home();
    }
}
