package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import mapsite.MapSiteServer;

/** Start and end points, driving routes and bus transfers, driven through main.Main as a user drives them. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RouteTest {
    static MapCanvas map;

    @BeforeClass
    public static void startApp() throws Exception {
        App.start();
        App.await("the map", () -> App.current() instanceof MapCanvas && MainMenuScreen.mapScreen.mapView != null);
        map = MainMenuScreen.mapScreen;
    }

    /** Each test starts on the plain map. */
    @Before
    public void toTheMap() throws Exception {
        toMap();
    }

    static Object field(Object o, Class<?> c, String name) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the items under i, one a line. */
    static String text(BaseItem i) {
        StringBuilder b = new StringBuilder();
        if (i instanceof TextItem && ((TextItem) i).getText() != null) b.append(((TextItem) i).getText()).append('\n');
        if (i instanceof Form) for (BaseItem k : ((Form) i).getItems()) b.append(text(k));
        return b.toString();
    }

    /** The shown screen's title and texts. */
    static String screen() {
        Displayable d = App.current();
        return d == null ? "" : d.getTitle() + "\n" + (d instanceof Surface ? text(((Surface) d).content) : "");
    }

    static void shows(String what) throws Exception {
        App.await("\"" + what + "\" in " + screen(), () -> screen().contains(what));
    }

    /** The innermost focused form of the shown screen. */
    static BaseItem focused() {
        BaseItem i = ((Surface) App.current()).content;
        while (i instanceof Form && ((Form) i).focusedItem instanceof Form) i = ((Form) i).focusedItem;
        return i;
    }

    /** Moves the focus to the entry that shows the text: down, and up once the end is reached. */
    static void focus(String what) throws Exception {
        App.await("keys taken on " + screen(), () -> !(App.current() instanceof ConnectingForm) || !((ConnectingForm) App.current()).locked);
        // The screen focuses its first entry itself once laid out.
        for (long end = System.currentTimeMillis() + 2000; focused().commands.isEmpty() && System.currentTimeMillis() < end; ) Thread.sleep(50);
        if ((Integer) field(App.current(), Surface.class, "menuIndex") >= 0) App.key(App.RIGHT_SOFT); // a menu left open takes the arrows
        for (int n = 0, key = App.DOWN; focused().commands.isEmpty() || !text(focused()).contains(what); n++) {
            if (n > 40) {
                String chain = "";
                for (BaseItem i = ((Surface) App.current()).content; i != null; i = i instanceof Form ? ((Form) i).focusedItem : null)
                    chain += i.getClass().getSimpleName() + "/" + i.commands.size() + "/" + i.ready + " ";
                fail("no entry \"" + what + "\" in " + screen() + "focus " + chain + "menu " + field(App.current(), Surface.class, "menuIndex"));
            }
            BaseItem at = focused();
            App.key(key);
            if (focused() == at) key = App.UP;
        }
    }

    /** Chooses the command of that label from the shown screen's soft keys or menu. */
    static void choose(String label) throws Exception {
        Vector<?> shown = shown();
        Command back = (Command) field(App.current(), Surface.class, "back");
        if (back != null && back.getLabel().equals(label)) {
            App.key(App.RIGHT_SOFT);
            return;
        }
        for (int k = 0; k < shown.size(); k++) {
            if (!((Command) shown.get(k)).getLabel().equals(label)) continue;
            App.key(App.LEFT_SOFT);
            if (shown.size() == 1) return;
            for (int i = 0; i < k; i++) App.key(App.DOWN);
            App.key(App.FIRE);
            return;
        }
        fail("no command " + label + " among " + commands() + "on " + screen());
    }

    /** The commands the shown screen offers on its left soft key or menu, as it collects them. */
    static Vector<?> shown() throws Exception {
        Method m = Surface.class.getDeclaredMethod("collectCommands");
        m.setAccessible(true);
        m.invoke(App.current());
        return (Vector<?>) field(App.current(), Surface.class, "shown");
    }

    /** Types into the shown screen's input field, through its text box. */
    static void type(String text) throws Exception {
        for (int n = 0; !(((Form) ((Surface) App.current()).content).focusedItem instanceof TextInput); n++) {
            if (n > 10) fail("no input on " + screen());
            App.key(App.DOWN);
        }
        App.key(App.FIRE);
        App.await("the text box", () -> App.display().getCurrent() instanceof TextBox);
        TextBox box = (TextBox) App.display().getCurrent();
        box.setString(text);
        App.display().commandAction(Theme.okCommand, box);
        App.await("the input again", () -> App.current() instanceof Surface);
    }

    /** Opens the map's 菜单 and chooses entry i (0 周边查找 … 5 更多选项), sub ≥ 0 that entry of 更多选项. */
    static void mapMenu(int i, int sub) throws Exception {
        App.await("the map", () -> App.current() == map);
        App.key(App.LEFT_SOFT);
        for (int k = 0; k < i; k++) App.key(App.DOWN);
        App.key(App.FIRE);
        for (int k = 0; k < sub; k++) App.key(App.DOWN);
        if (sub >= 0) App.key(App.FIRE);
    }

    /** Opens 功能菜单 entry i from the map. */
    static void home(int i) throws Exception {
        mapMenu(5, 0);
        App.await("功能菜单", () -> App.current() instanceof MainMenuScreen);
        MainMenuScreen home = (MainMenuScreen) App.current();
        while (home.getSelectedIndex() < i) App.key(App.DOWN);
        App.key(App.FIRE);
    }

    static Object mapField(String name) {
        return field(map, MapCanvas.class, name);
    }

    /** Leaves for the plain map, by 回地图页 where a screen offers it, else by the right soft key. */
    static void toMap() throws Exception {
        for (int n = 0; App.current() != map || !mapField("state").equals(map.mainScreenIndex); n++) {
            if (n > 8) fail("no way back to the map from " + screen() + mapField("state"));
            if (App.current() instanceof Surface && !commands().contains("回地图页")) App.key(App.DOWN);
            if (App.current() instanceof Surface && commands().contains("回地图页")) choose("回地图页");
            else App.key(App.RIGHT_SOFT);
        }
    }

    static String commands() throws Exception {
        String labels = "";
        for (Object c : shown()) labels += ((Command) c).getLabel() + " ";
        return labels;
    }

    /** The last request the stand-in saw whose path contains what. */
    static String request(String what) throws Exception {
        App.await("a request " + what, () -> MapSiteServer.requests.stream().anyMatch(r -> r.contains(what)));
        synchronized (MapSiteServer.requests) {
            return MapSiteServer.requests.stream().filter(r -> r.contains(what)).reduce((a, b) -> b).get();
        }
    }

    /** Searches a keyword on the shown search screen and chooses the command on the result that shows the text. */
    static void pick(String keyword, String result, String command) throws Exception {
        type(keyword);
        choose("搜索");
        shows(result);
        focus(result);
        choose(command);
    }

    @Test
    public void a_startOnTheMapThenAResultOffersTransferOrDriving() throws Exception {
        mapMenu(2, -1);
        shows("终点设置\n当前城市 北京\n起点:地图指定起点");
        type("王府井");
        choose("搜索");
        shows("1.王府井百货大楼");
        focus("1.王府井百货大楼");
        assertTrue(commands(), commands().matches("公交换乘 驾车出行 .*"));
        choose("公交换乘");
        shows("地图指定起点 - 王府井百货大楼");
        assertTrue(request("/change.action").contains("slo=" + map.mapView.x + "&sla=" + map.mapView.y + "&elo=11641090&ela=3991350&"));
    }

    @Test
    public void b_endFromAResultThenStartOnTheMapAskTransferOrDriving() throws Exception {
        home(0);
        pick("王府井", "1.王府井百货大楼", "设为终点");
        shows("终点:王府井百货大楼");
        choose("地图指定");
        App.await("设为起点 on the map", () -> App.current() == map && "设为起点".equals(mapField("middleLabel")));
        App.key(App.FIRE);
        App.await("the choice", () -> " 公交换乘".equals(mapField("leftLabel")) && " 驾车出行".equals(mapField("rightLabel")));
        assertEquals(map.mapView.x + "," + map.mapView.y, map.startLonStr + "," + map.startLatStr);
        App.key(App.LEFT_SOFT);
        shows("地图指定起点 - 王府井百货大楼");
        choose("返回");
        mapMenu(3, -1);
        App.await("the question", () -> mapField("state").equals(mapField("setEndPointScreenIndex")) && "否".equals(mapField("rightLabel")));
        App.key(App.RIGHT_SOFT);
        App.await("the menu again", () -> mapField("state").equals(mapField("mainMenuIndex")));
        assertEquals("王府井百货大楼", map.endName);
    }

    @Test
    public void c_drivingRouteStepsFitTheTwoPoints() throws Exception {
        mapMenu(2, -1);
        App.await("the question", () -> mapField("state").equals(mapField("setStartPointScreenIndex")));
        App.key(App.LEFT_SOFT);
        App.await("the choice", () -> " 驾车出行".equals(mapField("rightLabel")));
        App.key(App.RIGHT_SOFT);
        // From the centre of Beijing (11640969, 3989949) to 王府井百货大楼 (11641090, 3991350): east, then north.
        shows("地图指定起点到王府井百货大楼驾车路线\n1.从地图指定起点出发\n2.向东行驶103米\n3.向北行驶1.6公里\n4.到达王府井百货大楼\n全程约1.7公里");
    }

    /** The map's route as "lo,la" points, leaving out the "." vertices that only shape the line. */
    static String route() {
        PointList l = (PointList) mapField("routeList");
        String r = "";
        for (int i = 0; i < l.size(); i++) {
            PointInfo p = (PointInfo) l.get(i);
            if (!".".equals(p.address)) r += p.longitude + "," + p.latitude + " ";
        }
        return r;
    }

    /** The named stations of the stand-in's stations.txt as "lo,la" points. */
    static String stations(String names) throws Exception {
        String r = "";
        for (String n : names.split(" "))
            for (String l : Files.readAllLines(Paths.get("stubs/mapsite/data/stations.txt")))
                if (l.startsWith("北京\t" + n + "\t")) r += l.split("\t")[2] + "," + l.split("\t")[3] + " ";
        return r;
    }

    @Test
    public void d_busTransferPlansAndTheMapOfAPlan() throws Exception {
        home(2);
        pick("公主坟", "公主坟", "设为起点");
        shows("公交换乘-终点设置");
        pick("德胜门", "德胜门", "公交换乘");
        shows("公主坟 - 德胜门\n1.乘1路转5路 共10站\n步行0米到公主坟站\n乘1路到天安门东站(6站)\n换乘5路到德胜门站(4站)\n步行0米到终点");
        focus("1.乘1路转5路");
        choose("地图查看");
        App.await("the map", () -> App.current() == map);
        assertEquals(stations("公主坟 军事博物馆 木樨地 复兴门 西单路口东 天安门西 天安门东 景山东门 地安门 鼓楼 德胜门"), route());
    }

    @Test
    public void e_busSearchStationsGiveTransferPlans() throws Exception {
        home(1);
        pick("王府井", "王府井", "设为起点");
        pick("动物园", "动物园", "公交换乘");
        shows("王府井 - 动物园\n1.乘103路到动物园 共5站\n步行683米到东单路口西站\n乘103路到动物园站(5站)\n步行0米到终点\n2.乘1路转103路 共6站");
    }

    @Test
    public void f_functionMenuDrivingInputReachesTheRoute() throws Exception {
        home(3);
        pick("天安门", "1.天安门", "设为起点");
        shows("驾车出行 - 终点设置");
        pick("北京站", "1.北京站", "驾车出行");
        // 天安门 (11639750, 3990872) to 北京站 (11642710, 3990290): east, then south.
        shows("天安门到北京站驾车路线\n1.从天安门出发\n2.向东行驶2.5公里\n3.向南行驶647米\n4.到达北京站\n全程约3.2公里");
    }

    @Test
    public void g_aPairWithNoPlanGivesTheStandInsText() throws Exception {
        home(2);
        pick("颐和园", "颐和园", "设为起点");
        pick("四惠枢纽站", "四惠枢纽站", "公交换乘");
        shows("颐和园 - 四惠枢纽站\n起点和终点附近没有可换乘的公交线路");
    }

    @Test
    public void h_leavingThePointPickOnTheMapThroughTheFunctionMenuGivesBackItsMenu() throws Exception {
        home(2);
        choose("地图指定");
        App.await("设为起点 on the map", () -> App.current() == map && "设为起点".equals(mapField("middleLabel")));
        App.key(App.RIGHT_SOFT);
        shows("公交换乘");
        choose("返回");
        App.await("功能菜单", () -> App.current() instanceof MainMenuScreen);
        App.key(App.RIGHT_SOFT);
        App.await("the map", () -> App.current() == map);
        App.key(App.LEFT_SOFT);
        App.await("the map's 菜单", () -> mapField("state").equals(mapField("mainMenuIndex")));
    }
}
