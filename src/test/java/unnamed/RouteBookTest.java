/*
 * Drives the 电子路书 screens of the running app in name order, with each test starting on the screen
 * the one before it left. startApp copies the server's data files into a temporary directory,
 * appends nine more books so the list fills two pages, and points mapsite.data at that copy. shown
 * waits for a PagedMenuCanvas of a given class to finish loading, while menu and row drive the
 * soft-key menu and the selection. Tests g, h and i build their screens directly instead of
 * navigating to them.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** 电子路书: the list and its pages, a book's details, its places and lines, its track on the map and its pictures. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RouteBookTest {
    @BeforeClass
    public static void startApp() throws Exception {
        // The stand-in's books and nine more, so that the list has two pages.
        File data = Files.createTempDirectory("mapsite").toFile();
        // The books are appended to a copy, so stubs/mapsite/data itself stays unchanged.
        for (File f : new File("stubs/mapsite/data").listFiles()) Files.copy(f.toPath(), new File(data, f.getName()).toPath());
        StringBuilder more = new StringBuilder();
        // The fields are tab-separated. i runs 1 to 9, so the ids are 201 to 209 and the names 路书1
        // to 路书9.
        for (int i = 1; i <= 9; i++) more.append("book\t20" + i + "\t路书" + i + "\t作者\t010\t甲\t乙\t3990000\t11640000\t100000\t线\t1000\t北京\t1\t说明\n");
        // APPEND keeps the existing books ahead of the new ones, which is why 路书1 is third in the
        // list.
        Files.write(new File(data, "routebooks.txt").toPath(), more.toString().getBytes("UTF-8"), StandardOpenOption.APPEND);
        System.setProperty("mapsite.data", data.getPath());
        Drive.start();
    }

    static PagedMenuCanvas shown(Class<?> screen, String what) throws Exception {
        // The screen can be current while it is still loading its page, so the wait also needs
        // busy to be false.
        App.await(what, () -> screen.isInstance(App.current()) && !((PagedMenuCanvas) App.current()).busy);
        return (PagedMenuCanvas) App.current();
    }

    static String rows(PagedMenuCanvas screen) {
        StringBuilder b = new StringBuilder();
        // row[0] is each entry's label, and the labels are joined with '|'; for example
        // "1.路书9|上一页|".
        for (String[] row : screen.getPages()) b.append(row[0]).append('|');
        return b.toString();
    }

    /** Opens the left soft key's menu and confirms its entry i. */
    static void menu(int i) throws Exception {
        App.key(App.LEFT_SOFT);
        // Entry i is reached by i DOWN presses from the top, so menu(0) confirms the first entry.
        for (int k = 0; k < i; k++) App.key(App.DOWN);
        App.key(App.FIRE);
    }

    static void row(int i) throws Exception {
        PagedMenuCanvas s = (PagedMenuCanvas) App.current();
        while (s.index < i) App.key(App.RIGHT);
    }

    @Test
    public void a_theListPagesThroughTheNewestBooks() throws Exception {
        Drive.function(5);
        PagedMenuCanvas list = shown(RouteBookScreen.class, "电子路书");
        // Two existing books plus nine added makes eleven. Ten fit on page 1, so 路书9 goes to page
        // 2 and the title reads 1/2.
        assertEquals("电子路书--最新路书 1/2", list.getTitle());
        assertTrue(rows(list).startsWith("1.京城中轴线一日游|2.八达岭长城自驾|3.路书1|"));
        assertTrue(rows(list).endsWith("|10.路书8|下一页|"));
        // Rows 0 to 9 are books, so row 10 is 下一页.
        row(10);
        App.key(App.FIRE);
        App.await("page 2", () -> list.getTitle().endsWith(" 2/2") && !list.busy);
        assertEquals("1.路书9|上一页|", rows(list));
        // On page 2, row 0 is 1.路书9 and row 1 is 上一页.
        row(1);
        App.key(App.FIRE);
        App.await("page 1", () -> list.getTitle().endsWith(" 1/2") && !list.busy);
    }

    @Test
    public void b_aBookShowsItsDetailsAndItsPlacesAndLines() throws Exception {
        // Back on page 1 with the first row selected, FIRE opens 京城中轴线一日游.
        App.key(App.FIRE);
        PagedMenuCanvas book = shown(RouteBookDetailScreen.class, "the book");
        assertEquals("名称: 京城中轴线\n起点: 天安门\n终点: 鼓楼\n作者: 张明\n里程: 6.2公里\n描述: 沿中轴线由南向北，游览皇城的主要景点",
                book.getPages()[0][0]);
        menu(0);
        PagedMenuCanvas places = shown(PoiListScreen.class, "its places");
        // [图] marks the places that have a picture, which test d relies on. Entry 5 is a line
        // rather than a place.
        assertEquals("1.天安门[图]|2.故宫博物院[图]|3.景山公园|4.鼓楼[图]|5.天安门-鼓楼步行线|", rows(places));
        App.key(App.RIGHT_SOFT);
        shown(RouteBookDetailScreen.class, "the book again");
    }

    @Test
    public void c_viewingTheMapGivesTheMapTheTrack() throws Exception {
        // Entry 1 of the detail screen's menu shows the book's track on the map.
        menu(1);
        MapCanvas map = MainMenuScreen.mapScreen;
        App.await("the map", () -> App.current() == map);
        PointList track = (PointList) Drive.field(map, "routeList");
        StringBuilder b = new StringBuilder();
        for (Object p : track.toArray()) b.append(((PointInfo) p).longitude).append(',').append(((PointInfo) p).latitude).append(' ');
        assertEquals("11639750,3990872 11639703,3991799 11639680,3992590 11639600,3993400 11639200,3994500 ", b.toString());
        App.key(App.RIGHT_SOFT);
        shown(RouteBookDetailScreen.class, "the book again");
    }

    @Test
    public void d_aPlaceShowsItsPictureOrTheCodesMessage() throws Exception {
        menu(0);
        shown(PoiListScreen.class, "its places");
        menu(1);
        PictureScreen picture = (PictureScreen) shown(PictureScreen.class, "the picture");
        assertEquals(176, picture.picture.getWidth());
        assertEquals(132, picture.picture.getHeight());
        App.key(App.RIGHT_SOFT);
        shown(PoiListScreen.class, "its places again");
        // Row 2 is 3.景山公园, which has no [图], so its picture screen shows the message instead of a
        // picture.
        row(2);
        menu(1);
        PictureScreen none = (PictureScreen) shown(PictureScreen.class, "no picture");
        assertNull(none.picture);
        assertEquals("没有可以显示的图片", none.getPages()[0][0]);
    }

    @Test
    public void e_aLinesMapShowsThatLinesTrack() throws Exception {
        while (!(App.current() instanceof RouteBookScreen)) App.key(App.RIGHT_SOFT);
        row(1);
        App.key(App.FIRE);
        shown(RouteBookDetailScreen.class, "八达岭长城自驾");
        // The places list is opened, row 3 is selected and entry 0 of its menu is chosen, which
        // shows that line's track on the map.
        menu(0);
        row(3);
        menu(0);
        MapCanvas map = MainMenuScreen.mapScreen;
        App.await("the map", () -> App.current() == map);
        PointList track = (PointList) Drive.field(map, "routeList");
        assertEquals(5, track.size());
        // The fourth of the five track points, at index 3.
        assertEquals(11606900, ((PointInfo) track.toArray()[3]).longitude);
        assertEquals(4028900, ((PointInfo) track.toArray()[3]).latitude);
    }

    @Test
    public void f_selectOnAnEmptyListDoesNothing() throws Exception {
        Drive.toMap();
        // Entry 1 of the more menu opens the city list. 上海 has no books, so the list title reads
        // 1/0.
        Drive.more(1);
        App.await("城市设定", () -> App.current() instanceof CityListScreen);
        Drive.choose("上海");
        App.await("the map", () -> App.current() == MainMenuScreen.mapScreen);
        Drive.function(5);
        PagedMenuCanvas list = shown(RouteBookScreen.class, "电子路书");
        assertEquals("电子路书--最新路书 1/0", list.getTitle());
        // FIRE on an empty list must open nothing, so one RIGHT_SOFT still reaches 功能菜单.
        App.key(App.FIRE);
        App.key(App.RIGHT_SOFT);
        App.await("功能菜单", () -> App.current() instanceof MainMenuScreen);
    }

    /** A selected entry whose detail is taller than the view shows that detail while DOWN scrolls through its middle. */
    @Test
    public void g_aLongDetailShowsWhileScrolledThroughItsMiddle() throws Exception {
        StringBuilder detail = new StringBuilder();
        // Sixty lines give a detail taller than the 240x320 view.
        for (int i = 1; i <= 60; i++) detail.append("第").append(i).append("行\n");
        PagedMenuCanvas s = new PagedMenuCanvas("说明") {
            public void onKeyAction(int i) {}
            public void onConfirm(String c, int i) {}
            public void onBack() {}
        };
        s.setPages(new String[][] {{"标题", detail.toString()}});
        ScreenManager.show(GlobalConfig.display, s);
        App.await("the page", () -> App.current() == s);
        // Eight DOWN presses scroll partway into the detail rather than past it.
        for (int k = 0; k < 8; k++) App.key(App.DOWN);
        // The selected entry starts above the content area and ends below it, so the entry fills
        // the whole view.
        assertTrue("scrolled into the detail", s.selectedTop < s.getContentTop() && s.selectedBottom > s.contentBottom);
        Image screen = Image.createImage(240, 320);
        App.onEventThread(() -> s.paint(screen.getGraphics()));
        int[] row = new int[200];
        boolean inked = false;
        // Scans the rows inside the content area, skipping its edge rows, over columns 2 to 201,
        // and stops at the first row that holds ink.
        for (int y = s.getContentTop() + 1; y < s.contentBottom - 1 && !inked; y++) {
            screen.getRGB(row, 0, 200, 2, y, 200, 1);
            // Any pixel whose RGB differs from 7653887 counts as drawn text.
            for (int p : row) inked |= (p & 0xFFFFFF) != 7653887;
        }
        assertTrue("the detail's text is drawn", inked);
    }

    @Test
    public void h_aTrackReplyCutShortEndsTheWait() throws Exception {
        RouteBookDetailScreen book = new RouteBookDetailScreen("京城中轴线一日游", null, "1001");
        // Puts the screen into a waiting state with 取消 on the right soft key, as it would be while
        // a request is open.
        book.busy = true;
        book.setRightText("取消");
        // The track XML is cut off before its end. The listener must still end the wait, clearing
        // busy and putting 返回 back.
        new TrackListListener(book).onData("<tracklist><track><pt lo=\"11639750\"".getBytes("UTF-8"));
        assertFalse(book.busy);
        assertEquals("返回", Drive.field(book, "rightText"));
    }

    @Test
    public void i_aBookWithoutAPlaceListGivesAnEmptyPlaceList() throws Exception {
        RouteBookDetailScreen book = new RouteBookDetailScreen("路书", null, null);
        book.setRouteInfo(new RouteBookInfo());
        // A book with null entries must give a places list with zero pages.
        book.getRouteInfo().setEntries(null);
        assertEquals(0, new PoiListScreen("北京", book, false).getPages().length);
    }
}
