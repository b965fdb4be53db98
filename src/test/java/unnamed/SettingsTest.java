/*
 * Drives the running app through choosing a city, setting the network type and clearing the cache,
 * then imitates a fresh start and checks what was loaded back. The tests run in name order (a_ to
 * d_) and share the one app started in startApp, so each begins where the one before left off. c
 * checks that the city and network type left by a and b survive the clearing, and d checks that a
 * new start reads them back. Stored values are read through the RmsImageCache entries.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import mapsite.MapSiteServer;

/** City choice, 联网方式 and 清除缓存, and the next start that opens with what they stored. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsTest {
    /**
     * The canvas from the single start. Tests compare the current screen with it to know the map
     * is shown again, and d checks that the next start builds a different one.
     */
    static MapCanvas map;

    @BeforeClass
    public static void startApp() throws Exception {
        map = Drive.start();
    }

    /**
     * Decodes a cache entry with the platform default charset and gives null when the entry is
     * absent, so a missing flag shows up as null in assertEquals.
     */
    static String stored(String name) {
        byte[] b = RmsImageCache.getInstance().getEntry(name);
        return b == null ? null : new String(b);
    }

    /**
     * Opens entry 1 of the 更多 menu and picks each name in turn. For example, city("广东", "广州")
     * picks the province, waits for its city list to fill, then picks the city. After the last
     * name it waits until the map is current again.
     */
    static void city(String... path) throws Exception {
        Drive.more(1);
        App.await("城市设定", () -> App.current() instanceof CityListScreen);
        for (String name : path) {
            Drive.choose(name);
            if (name != path[path.length - 1]) App.await("the cities of " + name, () -> App.current() instanceof CitySelectScreen
                    && Drive.shown().length() > 0);
        }
        App.await("the map", () -> App.current() == map);
    }

    @Test
    public void a_aCityCentresTheMapAndIsStoredWithItsBusFlag() throws Exception {
        // Coordinates are the map view's integer units, and the centre must match exactly. A city
        // chosen at the top level here is stored with the text "1" as its bus flag.
        city("上海");
        assertEquals(12147550, map.mapView.x);
        assertEquals(3123385, map.mapView.y);
        assertEquals("上海", CityStore.getInstance().getCityName());
        assertEquals("1", stored("isbus"));
        // A city reached through its province here is stored with bus flag "0", and
        // GlobalConfig.hasBus must follow it to false.
        city("广东", "广州");
        assertEquals(11326436, map.mapView.x);
        assertEquals(2312908, map.mapView.y);
        assertEquals("广州", CityStore.getInstance().getCityName());
        assertEquals("0", stored("isbus"));
        assertFalse(GlobalConfig.hasBus);
    }

    /** Asks for the weather, and gives the URL the app opened for it and the host the stand-in answered as. */
    static String weatherRequest() throws Exception {
        // Counts the requests already seen, so the wait below only matches a weather request made
        // by this call and not an earlier one.
        int seen = MapSiteServer.requests.size();
        Drive.more(2);
        // Copies the synchronized list before streaming it, because server threads may add to it
        // during the read.
        App.await("the weather request", () -> new java.util.ArrayList<>(MapSiteServer.requests).stream().skip(seen)
                .anyMatch(r -> r.contains("weather.action")));
        App.key(App.RIGHT_SOFT);
        // The URL the app opened is taken from the last weather line of GlobalConfig.requestLog.
        // The host the server recorded is taken from the last weather entry in its request list.
        String url = last(java.util.Arrays.asList(GlobalConfig.requestLog.split("\n")));
        String r = last(new java.util.ArrayList<>(MapSiteServer.requests));
        return url.substring(url.indexOf("http:"), url.indexOf("weather")) + " " + r.substring(0, r.indexOf("weather"));
    }

    /** The last of the lines that tell of a weather request. */
    static String last(java.util.List<String> lines) {
        // Keeps only the final match by reducing each pair to its second element. get throws
        // NoSuchElementException when no line mentions weather.action.
        return lines.stream().filter(q -> q.contains("weather.action")).reduce((a, b) -> b).get();
    }

    @Test
    public void b_networkTypeIsStoredAndRequestsGoDirectOrThroughTheGateway() throws Exception {
        assertEquals("http://10.0.0.172:80/handmap/ mobile.mapsite.example/handmap/", weatherRequest());
        // Function 6 opens 联网方式. Choosing 其他 and saving must store 1 as the first byte of the
        // contype entry.
        Drive.function(6);
        App.await("联网方式", () -> App.current() instanceof NetworkTypeScreen);
        Drive.choose("其他");
        Drive.command("保存");
        App.await("功能菜单", () -> App.current() instanceof MainMenuScreen);
        assertEquals(1, RmsImageCache.getInstance().getEntry("contype")[0]);
        // Backs out of the menu; the next weather request must then go straight to port 8081.
        App.key(App.RIGHT_SOFT);
        assertEquals("http://mobile.mapsite.example:8081/handmap/ mobile.mapsite.example/handmap/", weatherRequest());
    }

    @Test
    public void c_clearingTheCacheAsksForTheTilesAgainAndKeepsTheSettings() throws Exception {
        // z is the current zoom level. Zooming out with # and back in with * after the clearing
        // must fetch the level-z tiles again. A second round must fetch nothing, because they were
        // cached anew.
        int z = map.mapView.scale;
        // Lets the app finish loading, so that fetched counts every level-z tile of the first
        // display.
        App.settle();
        int fetched = Drive.tileRequests(z);
        Drive.function(7);
        App.await("清除缓存", () -> App.current() instanceof ClearCacheScreen);
        // Left soft confirms the clearing. The two right soft keys then leave the message and the
        // menu, so # and * reach the map.
        App.key(App.LEFT_SOFT);
        Drive.awaitShown("清除完毕");
        App.key(App.RIGHT_SOFT);
        App.key(App.RIGHT_SOFT);
        App.key(javax.microedition.lcdui.Canvas.KEY_POUND);
        App.await("zooming out", () -> map.mapView.scale == z + 1);
        App.key(javax.microedition.lcdui.Canvas.KEY_STAR);
        App.await("the tiles asked again", () -> Drive.tileRequests(z) > fetched);
        App.settle();
        int again = Drive.tileRequests(z);
        App.key(javax.microedition.lcdui.Canvas.KEY_POUND);
        App.await("zooming out again", () -> map.mapView.scale == z + 1);
        App.key(javax.microedition.lcdui.Canvas.KEY_STAR);
        App.await("zooming in again", () -> map.mapView.scale == z);
        App.settle();
        assertEquals("the tiles cached after the clearing are read back", again, Drive.tileRequests(z));
        // The chosen city and the contype entry must survive the clearing.
        assertEquals("广州", CityStore.getInstance().getCityName());
        assertEquals(1, RmsImageCache.getInstance().getEntry("contype")[0]);
    }

    @Test
    public void d_theNextStartOpensInTheChosenCityWithItsBusFlagAndNetworkType() throws Exception {
        // Ends the app. The fields below are reset by hand because static state stays in the same
        // JVM.
        Drive.exit();
        // The next start: a new process, so the settings' defaults.
        GlobalConfig.hasBus = true;
        GlobalConfig.connectionType = 2;
        GlobalConfig.midlet.loadSettings();
        // The wait requires a canvas other than the first one, with its view built, and it must
        // open on Guangzhou's centre from test a.
        MapCanvas next = MainMenuScreen.mapScreen;
        App.await("the next map", () -> next != map && next.mapView != null);
        assertEquals(11326436, next.mapView.x);
        assertEquals(2312908, next.mapView.y);
        assertFalse(GlobalConfig.hasBus);
        assertEquals(1, GlobalConfig.connectionType);
    }
}
