/*
 * Drives local search, nearby search and 拨打电话 through the running app in name order. The tests
 * share one app, and home returns to the map after each test; test b relies on the centre that
 * test a leaves. quickSearch, nearby and home wrap the key presses and waits that the tests
 * repeat, and assertOrder checks the order of the texts on the current screen.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Drive.*;

import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Local search, nearby search and 拨打电话, driven through main.Main as a user drives them. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SearchTest {
    @BeforeClass
    public static void startApp() throws Exception {
        start();
    }

    /** 快速查找 (the map's middle key) opens 本地搜索. */
    static void quickSearch() throws Exception {
        // FIRE acts according to the map's state, so the map must be both current and in its main
        // state first.
        App.await("the map", () -> App.current() == map && field(map, "state").equals(map.mainScreenIndex));
        App.key(App.FIRE);
        App.await("本地搜索", () -> App.current() instanceof SearchScreen);
    }

    /** Back to the list, then its 回地图页: the map in its own state again. */
    static void home() throws Exception {
        // Presses RIGHT_SOFT at most six times (k from 0 to 5) before the test fails.
        for (int k = 0; !(App.current() instanceof ListSearchScreen); k++) {
            if (k > 5) fail("no result list to go back to");
            App.key(App.RIGHT_SOFT);
        }
        command("回地图页");
        // The identity check confirms the map's own menu is active again, not one that a search
        // put in its place.
        App.await("the map", () -> App.current() == map && map.activeMenuItems == map.menuItems);
    }

    /** Chooses entry i of 周边查找's categories and waits for the places found. */
    static void nearby(int i, String first) throws Exception {
        App.await("周边查找", () -> App.current() instanceof NearbySearchForm);
        // i DOWN presses choose category i; nearby(5, …) picks the sixth, which gives 周边旅游.
        for (int k = 0; k < i; k++) App.key(App.DOWN);
        App.key(App.FIRE);
        awaitShown(ListSearchScreen.class, first);
    }

    static void assertOrder(String... items) {
        List<String> t = shownTexts();
        // Checks each neighbouring pair, so together the pairs fix the order of all the items.
        for (int i = 1; i < items.length; i++) assertTrue(t.toString(), t.indexOf(items[i - 1]) < t.indexOf(items[i]));
    }

    @Test
    public void a_quickSearchListsTheResultsAndMapViewCentresOnOne() throws Exception {
        quickSearch();
        search("王府井");
        awaitShown(ListSearchScreen.class, "1.王府井百货大楼");
        List<String> t = shownTexts();
        assertTrue(t.toString(), t.containsAll(Arrays.asList("2.工商银行王府井支行", "3.东来顺王府井店", "010-65126677", "东城区王府井大街255号")));
        assertEquals("王府井", title());
        // The keyword just searched becomes the first entry in the search history store.
        assertEquals("王府井", RecordCache.open("LSRecordStore").getAllRecords()[0]);
        focus("1.王府井百货大楼");
        command("地图查看");
        App.await("the map", () -> App.current() == map);
        // 地图查看 must centre the map on the result's coordinates.
        App.await("the map centred", () -> map.mapView.x == 11641090 && map.mapView.y == 3991350);
        home();
    }

    @Test
    public void b_nearbyOnTheMapListsThePlacesNearestItsCentreFirst() throws Exception {
        // Test a left the map centred on 王府井百货大楼, and the nearby search works around that centre.
        assertEquals("centred on 王府井百货大楼", 11641090, map.mapView.x);
        menu(0);
        nearby(5, "4.国家体育场");
        assertEquals("周边旅游", title());
        assertOrder("1.天安门", "2.故宫博物院", "3.天坛公园", "4.国家体育场");
        // 颐和园 lies more than 10 km from the centre, so it must not be listed.
        assertFalse("over 10 km away", shownTexts().contains("5.颐和园"));
        home();
    }

    @Test
    public void c_functionMenuSearchPagesAndOffersItsHistory() throws Exception {
        function(0);
        App.await("本地搜索", () -> App.current() instanceof SearchScreen);
        List<String> t = shownTexts();
        // Only the texts after the 历史搜索 label are checked, so 王府井 has to appear in the history,
        // not elsewhere on the form.
        assertTrue(t.toString(), t.subList(t.indexOf("历史搜索"), t.size()).contains("王府井"));
        search("区");
        awaitShown(ListSearchScreen.class, "下一页");
        assertEquals("区 1/3", title());
        focus("下一页");
        command("选择");
        awaitShown(ListSearchScreen.class, "下一页");
        assertEquals("区 2/3", title());
        assertTrue(shownTexts().containsAll(Arrays.asList("1.招商银行中关村支行", "10.北京国际饭店", "上一页")));
        focus("上一页");
        command("选择");
        awaitShown(ListSearchScreen.class, "1.天安门");
        // Page 1 has no 上一页 entry.
        assertFalse(shownTexts().contains("上一页"));
        assertEquals("区 1/3", title());
        App.key(App.RIGHT_SOFT);
        App.await("本地搜索", () -> App.current() instanceof SearchScreen);
        focus("王府井");
        command("搜索");
        awaitShown(ListSearchScreen.class, "1.王府井百货大楼");
        List<String> h = Arrays.asList(RecordCache.open("LSRecordStore").getAllRecords());
        assertEquals("newest first", "区", h.get(0));
        // Searching 王府井 again must not add a second copy, and 区 stays first as the newest search.
        assertEquals("each once", 1, java.util.Collections.frequency(h, "王府井"));
        home();
    }

    @Test
    public void d_aSingleResultIsFocusedAndItsNearbySearchesAroundIt() throws Exception {
        quickSearch();
        search("天坛");
        awaitShown(ListSearchScreen.class, "1.天坛公园");
        focus("1.天坛公园");
        // With a single result, the focused result's parent takes the focused style.
        assertSame("a single result shows its focus", Theme.resultFocusedStyle, focused().parent.currentStyle);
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
        // The call goes out as a tel: URI with digits only; 010-65126677 becomes tel:01065126677.
        App.await("the call", () -> platformRequests.contains("tel:01065126677"));
        home();
    }

    @Test
    public void f_emptyKeywordNoMatchAndNoPhone() throws Exception {
        quickSearch();
        Displayable form = App.current();
        // A blank keyword must leave the form showing, which lets the next search run from the
        // same form.
        searchBlank();
        search("火星");
        awaitShown(ListSearchScreen.class, "没有找到与“火星”相关的结果");
        assertEquals("信息提示", title());
        App.key(App.RIGHT_SOFT);
        App.await("the form again", () -> App.current() == form);
        search("大学");
        awaitShown(ListSearchScreen.class, "3.清华大学");
        focus("2.北京大学");
        // 北京大学 has no phone number, so it offers no 拨打电话 command.
        assertFalse(commands(settled()).contains("拨打电话"));
        home();
    }
}
