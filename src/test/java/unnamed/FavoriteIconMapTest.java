/*
 * Stores one favourite place through the edit screen before any test runs, then checks how that
 * entry looks in 我的收藏 and on the map. The class setup waits for the map to finish its splash,
 * shows a preset RecordEditScreen, saves it with the left soft key and dismisses the ConfirmScreen
 * that follows. The tests run in name order and share the stored entry and the map. a_ paints the
 * list off-screen and measures the icon's pixels. b_ opens the entry on the map and reads its
 * bubble and a fresh edit screen by reflection.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** A favourite place in 我的收藏: its type icon in the list, and its name and phone on the map. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FavoriteIconMapTest {
    /**
     * The map from Drive.start, shared by the setup and both tests; b_ compares App.current()
     * against it to know the map is showing.
     */
    static MapCanvas map;

    @BeforeClass
    public static void storeAPlace() throws Exception {
        map = Drive.start();
        // The splash counts as over only when mapView exists and the welcomeImage field, read by
        // reflection, has become null.
        App.await("the end of the splash", () -> map.mapView != null && field(map, "welcomeImage") == null);
        // b_ later expects this name, phone, address and description back from a new edit screen,
        // so these strings must stay in step with its assertion.
        ScreenManager.show(GlobalConfig.display, new RecordEditScreen("添加收藏", map, "p", "王府井百货大楼", "010-65126677",
            "东城区王府井大街255号", "老字号综合百货商场", "11641090", "3991350"));
        App.await("the edit screen", () -> App.current() instanceof RecordEditScreen);
        // The left soft key saves the edit screen, which then shows a ConfirmScreen.
        App.key(App.LEFT_SOFT);
        App.await("saved", () -> App.current() instanceof ConfirmScreen);
        App.key(App.LEFT_SOFT);
    }

    /** 菜单 › 更多选项 › 功能菜单 › 我的收藏. */
    static CollectionScreen openFavorites() throws Exception {
        // Entry 4 of 功能菜单 is the one that opens a CollectionScreen.
        Drive.function(4);
        App.await("我的收藏", () -> App.current() instanceof CollectionScreen);
        return (CollectionScreen) App.current();
    }

    /** A field of o, the text where it is a text field. */
    static Object field(Object o, String name) {
        Object v = Drive.field(o, name);
        // Text fields are unwrapped to their text so the assertions compare plain strings.
        return v instanceof TextInput ? ((TextInput) v).getText() : v;
    }

    @Test
    public void a_theListShowsTheTypeIconBesideTheEntry() throws Exception {
        CollectionScreen list = openFavorites();
        // The off-screen image is 240 wide, the same stride the pixel loop divides by.
        Image screen = Image.createImage(240, 320);
        list.paint(screen.getGraphics());
        int[] rgb = new int[240 * 320];
        screen.getRGB(rgb, 0, 240, 0, 0, 240, 320);
        int icon = 0, top = -1;
        for (int i = 0; i < rgb.length; i++) {
            // Every pixel of this colour adds to icon, but icon++ == 0 is true only for the first
            // one, so top is that pixel's row; for example i = 12000 gives row 50.
            if ((rgb[i] & 0xFFFFFF) == 0xC0C0C0 && icon++ == 0) top = i / 240;
        }
        // the entry: its command item, the title line with the icon, then the details
        BaseItem details = ((Form) ((Form) ((Surface) list).content.getItem(0)).getItem(0)).getItem(2);
        // The list is left before the assertions, so a failing assertion still leaves the app off
        // this screen for b_.
        App.key(App.RIGHT_SOFT);
        App.await("the menu", () -> App.current() instanceof MainMenuScreen);
        App.key(App.RIGHT_SOFT);
        // 256 pixels is 16 × 16, so the whole icon was painted and no text covers any of it.
        assertEquals("the whole 16x16 /p.png, clear of the text", 256, icon);
        // The details begin no higher than 16 pixels below the icon's first row, so the title line
        // is at least as tall as the icon.
        assertTrue("the title line is as tall as its icon", details.getScreenY() >= top + 16);
    }

    @Test
    public void b_mapViewShowsNameAndPhoneAndAddsAsFromAResult() throws Exception {
        openFavorites();
        Drive.command("地图查看");
        // The bubble counts as shown once the map is current and its poiTitle field is no longer
        // empty.
        App.await("the place's bubble", () -> App.current() == map && !"".equals(field(map, "poiTitle")));
        assertEquals("王府井百货大楼", field(map, "poiTitle"));
        assertEquals("010-65126677", field(map, "poiDetail"));
        // 菜单 entry 1 opens the add screen, which should be filled from the shown place just as it
        // is from a search result.
        Drive.menu(1);
        App.await("添加收藏", () -> App.current() instanceof RecordEditScreen);
        RecordEditScreen add = (RecordEditScreen) App.current();
        // The four fields are joined with | so a single assertion shows every field that differs.
        assertEquals("王府井百货大楼|010-65126677|东城区王府井大街255号|老字号综合百货商场", field(add, "nameField") + "|"
            + field(add, "phoneField") + "|" + field(add, "addressField") + "|" + field(add, "descField"));
    }
}
