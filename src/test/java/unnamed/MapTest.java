/*
 * Drives main.Main by keys through the start, panning, zooming, menus, hiding and showing, and
 * exit. It checks the map's position, the tile requests that MapSiteServer records, and what RMS
 * keeps. The tests share one MapCanvas and run in name order, so each starts where the last one
 * stopped; b_ ends at zoom 5, and e_ zooms to 6 before exiting. leave and opens wait on screen
 * changes. showsZoom6Tile reads the map picture by reflection and scans its pixels.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import mapsite.MapSiteServer;

/** The start, the map's keys and menus, and the exit, driven through main.Main as a user drives it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MapTest {
    /**
     * Shared by every test; dd_ locks its lock and e_ compares it with the map that follows.
     */
    static MapCanvas map;

    @BeforeClass
    public static void startApp() throws Exception {
        map = Drive.start();
    }

    /**
     * The right soft key goes back, and the wait ends only once the screen is exactly `to`.
     */
    static void back(Displayable to) throws Exception {
        App.key(App.RIGHT_SOFT);
        App.await("going back", () -> App.current() == to);
    }

    /** Whether the map's picture holds the stand-in's zoom-6 tile background. */
    static boolean showsZoom6Tile(MapCanvas m) {
        try {
            // A NullPointerException, for example when mapImage has not been made yet, is caught
            // below and answered false.
            Image image = (Image) Drive.field(m, "mapImage");
            int[] rgb = new int[image.getWidth() * image.getHeight()];
            image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
            for (int c : rgb) {
                // Alpha is masked off, and any single pixel of this colour is enough.
                if ((c & 0xFFFFFF) == 0xEEEAB8) return true;
            }
            return false;
        } catch (NullPointerException e) {
            return false;
        }
    }

    @Test
    public void a_startShowsBeijingWithServedTiles() throws Exception {
        App.await("the end of the splash", () -> map.mapView != null);
        assertEquals(11640969, map.mapView.x);
        assertEquals(3989949, map.mapView.y);
        assertEquals(5, map.mapView.scale);
        // Tile indices come from shifting each coordinate right by 13 (dividing by 8192): 11640969
        // >> 13 = 1421 and 3989949 >> 13 = 487. Only the first path that tileUrl returns is
        // expected in the request log.
        String centre = "jimg.mapsite.example" + TileMath.tileUrl(11640969 >> 13, 3989949 >> 13, 5)[0];
        App.await("the centre tile", () -> MapSiteServer.requests.contains(centre));
    }

    @Test
    public void b_arrowsPanAndStarHashZoomWithTheScaleBar() throws Exception {
        int x = map.mapView.x;
        // The right arrow is held for 400 ms; panning east must raise x.
        App.hold(App.RIGHT, 400);
        App.await("panning east", () -> map.mapView.x > x);
        App.settle();
        // The zoom-5 request count is taken after the pan has settled, as the baseline for the end
        // of the test.
        int fetched = Drive.tileRequests(5);
        App.key(Canvas.KEY_POUND);
        App.await("zooming out", () -> map.mapView.scale == 6);
        App.await("the tiles of zoom 6", () -> Drive.tileRequests(6) > 0);
        App.key(Canvas.KEY_STAR);
        App.await("zooming back in", () -> map.mapView.scale == 5);
        App.settle();
        // Coming back to zoom 5 must make no new requests, because those tiles are read from RMS.
        assertEquals("zoom 5 tiles come from RMS", fetched, Drive.tileRequests(5));
    }

    @Test
    public void ba_aPanFetchesItsNewTilesTogether() throws Exception {
        // The relay is switched on for this test only; finally calls Relay.leave even when an
        // assertion fails.
        Relay.use(Relay.Reply.WHOLE, 500);
        try {
            int fetched = Drive.tileRequests(5);
            App.hold(App.DOWN, 1200);
            // More than one new zoom-5 request is needed, since the pan down brings in a new row
            // of tiles.
            App.await("the new row of tiles", () -> Drive.tileRequests(5) > fetched + 1);
            App.settle();
            // Relay.most must be above one, meaning the relay saw more than one tile fetch at a
            // time.
            assertTrue("tiles fetched at once: " + Relay.most, Relay.most.get() > 1);
        } finally {
            Relay.leave();
        }
    }

    /** Leaves a screen with 返回, and with 是 where it asks to confirm. */
    static void leave() throws Exception {
        // Pressing back while the screen is still busy could be lost, so the test waits until the
        // page is in.
        App.await("the page in", () -> !Drive.busy(App.current()));
        App.key(App.RIGHT_SOFT);
        // 是 is pressed only when a ConfirmDialog is showing.
        if (App.current() instanceof ConfirmDialog) App.key(App.LEFT_SOFT);
    }

    static void opens(String what, Class<?> screen) throws Exception {
        App.await(what, () -> screen.isInstance(App.current()));
        // Surface screens also wait until Drive.settled returns.
        if (App.current() instanceof Surface) Drive.settled();
    }

    @Test
    public void c_menuAndMoreOptionsEntriesOpenTheirScreens() throws Exception {
        // The expected screen class for each 菜单 entry index, in menu order.
        Class<?>[] menu = {NearbySearchForm.class, RecordEditScreen.class, SearchScreen.class, SearchScreen.class,
            SendMmsForm.class};
        for (int i = 0; i < menu.length; i++) {
            Drive.menu(i);
            opens("菜单 entry " + i, menu[i]);
            leave();
        }
        Class<?>[] more = {MainMenuScreen.class, CityListScreen.class, SupportScreen.class, SupportScreen.class,
            SupportScreen.class};
        for (int i = 0; i < more.length; i++) {
            Drive.more(i);
            opens("更多选项 entry " + i, more[i]);
            leave();
        }
    }

    @Test
    public void d_functionMenuEntriesOpenTheirScreens() throws Exception {
        Drive.more(0);
        opens("功能菜单", MainMenuScreen.class);
        MainMenuScreen home = (MainMenuScreen) App.current();
        Class<?>[] entries = {SearchScreen.class, SearchInputScreen.class, SearchInputScreen.class, SearchScreen.class,
            CollectionScreen.class, RouteBookScreen.class, NetworkTypeScreen.class, ClearCacheScreen.class, MapCanvas.class};
        for (int i = 0; i < entries.length; i++) {
            while (home.getSelectedIndex() < i) App.key(App.DOWN);
            App.key(App.FIRE);
            opens("功能菜单 entry " + i, entries[i]);
            // The last entry brings back the MapCanvas itself, so there is no leave and no wait
            // for the menu.
            if (i < entries.length - 1) {
                leave();
                App.await("the menu again", () -> App.current() == home);
                Drive.settled();
            }
        }
    }

    /** The map shown again just as its worker, hidden, comes to park: the test holds the lock it parks on meanwhile. */
    @Test
    public void dd_theMapShownAgainRightAfterHidingGoesOnDrawing() throws Exception {
        // The worker is the thread with MapCanvas.run on its stack; get fails the test if no such
        // thread exists.
        Thread worker = Thread.getAllStackTraces().keySet().stream().filter(t -> java.util.Arrays.stream(t.getStackTrace())
                .anyMatch(f -> f.getClassName().equals(MapCanvas.class.getName()) && f.getMethodName().equals("run"))).findFirst().get();
        // Holding map.lock makes the worker block on it once hideNotify stops it.
        synchronized (map.lock) {
            map.hideNotify();
            // The worker must be BLOCKED with a MapCanvas frame on top of its stack, meaning it is
            // waiting at the lock.
            App.await("the worker at the lock", () -> worker.getState() == Thread.State.BLOCKED
                    && worker.getStackTrace()[0].getClassName().equals(MapCanvas.class.getName()));
            // showNotify runs while the worker is still blocked, before the lock is released at
            // the end of this block.
            map.showNotify();
        }
        long shown = System.currentTimeMillis();
        // A frameStart later than the moment after the release proves the worker drew again
        // instead of staying parked.
        App.await("a frame after the show", () -> (Long) Drive.field(map, "frameStart") > shown);
    }

    @Test
    public void e_exitSavesTheMapStateAndTheNextStartOpensThere() throws Exception {
        // The test pans up and zooms out to 6, so the saved state differs from the start in both
        // position and scale.
        App.hold(App.UP, 300);
        App.key(Canvas.KEY_POUND);
        App.settle();
        // The state is written as "x,y,scale", which must equal the bytes saved under "mapState".
        String state = map.mapView.x + "," + map.mapView.y + "," + map.mapView.scale;
        int fetched = Drive.tileRequests(6);
        Drive.exit();
        assertEquals(state, new String(RmsImageCache.getInstance().getEntry("mapState")));
        ((main.Main) GlobalConfig.midlet).loadSettings();
        // The loadSettings call above leaves a new map in MainMenuScreen.mapScreen, which must not
        // be the old one.
        MapCanvas next = MainMenuScreen.mapScreen;
        assertNotSame(map, next);
        App.await("the next map", () -> next.mapView != null);
        assertEquals(state, next.mapView.x + "," + next.mapView.y + "," + next.mapView.scale);
        App.await("the zoom 6 tiles drawn", () -> showsZoom6Tile(next));
        App.settle();
        // The zoom-6 tiles drawn after the restart must come from RMS, adding no requests to those
        // made before the exit.
        assertEquals("the tiles come from RMS", fetched, Drive.tileRequests(6));
    }
}
