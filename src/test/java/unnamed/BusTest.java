/*
 * Drives bus search end to end in the one headless app that start shares across tests, checking
 * screens, titles and the stored keyword history. Tests run in name order, and each but the last
 * returns to the map, so the next begins from its menu. d_ runs last under that order; it switches
 * the city to 广州 and ends on the unsupported screen.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Drive.*;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Bus search (功能菜单 → 公交查询), driven through main.Main as a user drives it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BusTest {
    @BeforeClass
    public static void startApp() throws Exception {
        start();
    }

    /**
     * Presses the right soft key until the map is shown, failing after six presses; unlike
     * Drive.toMap, it does not check the map's state.
     */
    static void toMap() throws Exception {
        for (int k = 0; App.current() != map; k++) {
            if (k > 5) fail("no way back to the map");
            App.key(App.RIGHT_SOFT);
        }
    }

    @Test
    public void a_keywordGivesLinesAndStationsAndALinesStationsPageInOrder() throws Exception {
        function(1);
        App.await("公交查询", () -> App.current() instanceof SearchInputScreen);
        search("路");
        awaitShown(KeywordSearchScreen.class, "西单路口东");
        assertEquals(Arrays.asList("1路", "5路", "103路", "332路", "大望路", "东单路口西", "西单路口东"), shownTexts());
        // The typed keyword is saved as the history store's only record.
        assertArrayEquals(new String[] {"路"}, RecordCache.open("BSRecordStore").getAllRecords());
        focus("1路");
        command("站点列表");
        // Waiting for the paging link rather than a station makes sure the station page has
        // replaced the search results, which already hold station names.
        awaitShown(KeywordSearchScreen.class, "下一页");
        assertEquals("1路(四惠枢纽站-公主坟) 1/2", title());
        assertEquals(Arrays.asList("四惠枢纽站", "大望路", "国贸", "建国门", "东单路口西", "王府井", "天安门东", "天安门西",
                "西单路口东", "复兴门", "下一页"), shownTexts());
        focus("下一页");
        command("选择");
        awaitShown(KeywordSearchScreen.class, "上一页");
        assertEquals("1路(四惠枢纽站-公主坟) 2/2", title());
        assertEquals(Arrays.asList("木樨地", "军事博物馆", "公主坟", "上一页"), shownTexts());
        focus("上一页");
        command("选择");
        awaitShown(KeywordSearchScreen.class, "下一页");
        assertEquals("1路(四惠枢纽站-公主坟) 1/2", title());
        assertEquals("a line's pages are no keyword", Arrays.asList("路"), Arrays.asList(RecordCache.open("BSRecordStore").getAllRecords()));
        toMap();
    }

    @Test
    public void b_aStationsLineListGivesTheLinesThroughIt() throws Exception {
        function(1);
        App.await("公交查询", () -> App.current() instanceof SearchInputScreen);
        search("动物园");
        awaitShown(KeywordSearchScreen.class, "动物园");
        focus("动物园");
        command("线路列表");
        awaitShown(KeywordSearchScreen.class, "332路");
        assertEquals("动物园 途经线路", title());
        assertEquals(Arrays.asList("103路", "332路"), shownTexts());
        toMap();
    }

    @Test
    public void c_aPagingLinkOfAnotherLabelDoesNothingAndAListPageOfAnyNumberShowsALineOnTheMap() throws Exception {
        BusMapHandler handler = new BusMapHandler();
        // Runs the handler's select command directly on an item labelled 首页 with the page style;
        // the test needs only that nothing throws and that the later steps still work.
        handler.onCommand(handler.selectCmd, new TextItem(null, "首页", Theme.pageStyle));
        // Starts a line query straight from a new KeywordSearchScreen, without going through the
        // search form.
        new KeywordSearchScreen("103路", map, 1200, 0).queryByKey("北京", "103路", "1", "1");
        App.await("the lines", () -> App.current() instanceof KeywordSearchScreen && "103路".equals(App.current().getTitle()));
        command("地图查看");
        App.await("the line on the map", () -> App.current() == map);
        // Uses Drive.toMap, which also waits for the map's main state.
        Drive.toMap();
    }

    @Test
    public void c_emptyKeywordAndNoMatch() throws Exception {
        function(1);
        App.await("公交查询", () -> App.current() instanceof SearchInputScreen);
        // A blank keyword must raise the alert and give the form back before the real search runs.
        searchBlank();
        search("火星");
        awaitShown(KeywordSearchScreen.class, "没有找到与“火星”相关的公交信息");
        assertEquals("信息提示", title());
        toMap();
    }

    @Test
    public void d_aCityWithoutBusesHasNoBusSearch() throws Exception {
        more(1);
        App.await("城市设定", () -> App.current() instanceof CityListScreen && shownTexts().contains("广东"));
        focus("广东");
        command("选择");
        awaitShown(CitySelectScreen.class, "广州");
        focus("广州");
        command("选择");
        // The city counts as switched only once CityStore reports 广州 and the map is shown again.
        App.await("the map of 广州", () -> App.current() == map && "广州".equals(CityStore.getInstance().getCityName()));
        function(1);
        App.await("公交查询", () -> App.current() instanceof CityUnsupportedScreen);
        assertEquals(Arrays.asList("您选择的当前城市广州不支持公交查询"), shownTexts());
    }
}
