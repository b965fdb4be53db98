/*
 * Drives setting start and end points, driving routes and bus transfers through the running app.
 * Each test starts on the plain map through the @Before method. request checks the query the
 * MapSiteServer recorded, and route and stations compare the map's drawn line with the coordinates
 * in stations.txt.
 */
package unnamed;

import static org.junit.Assert.*;

import static unnamed.Drive.*;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import mapsite.MapSiteServer;

/** Start and end points, driving routes and bus transfers, driven through main.Main as a user drives them. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RouteTest {
    @BeforeClass
    public static void startApp() throws Exception {
        start();
    }

    /** Each test starts on the plain map. */
    @Before
    public void toTheMap() throws Exception {
        toMap();
    }

    /** The last request the stand-in saw whose path contains what. */
    static String request(String what) throws Exception {
        // Waits until any recorded request matches, then returns the last match; reduce((a, b) ->
        // b) keeps the final element.
        App.await("a request " + what, () -> MapSiteServer.requests.stream().anyMatch(r -> r.contains(what)));
        // The list is locked while it is streamed, so that requests added by the server's threads
        // do not change it during the read.
        synchronized (MapSiteServer.requests) {
            return MapSiteServer.requests.stream().filter(r -> r.contains(what)).reduce((a, b) -> b).get();
        }
    }

    /** Searches a keyword on the shown search screen and chooses the command on the result that shows the text. */
    static void pick(String keyword, String result, String label) throws Exception {
        search(keyword);
        shows(result);
        focus(result);
        command(label);
    }

    @Test
    public void a_startOnTheMapThenAResultOffersTransferOrDriving() throws Exception {
        menu(2);
        shows("终点设置\n当前城市 北京\n起点:地图指定起点");
        search("王府井");
        shows("1.王府井百货大楼");
        focus("1.王府井百货大楼");
        List<String> labels = commands(settled());
        // 公交换乘 and 驾车出行 must be the first two commands, in that order. Anything after them is
        // allowed.
        assertTrue(labels.toString(), String.join(" ", labels).matches("公交换乘 驾车出行( .*)?"));
        command("公交换乘");
        shows("地图指定起点 - 王府井百货大楼");
        // The query carries the map centre as the start and 王府井百货大楼's coordinates as the end.
        assertTrue(request("/change.action").contains("slo=" + map.mapView.x + "&sla=" + map.mapView.y + "&elo=11641090&ela=3991350&"));
    }

    @Test
    public void b_endFromAResultThenStartOnTheMapAskTransferOrDriving() throws Exception {
        function(0);
        pick("王府井", "1.王府井百货大楼", "设为终点");
        shows("终点:王府井百货大楼");
        command("地图指定");
        // 地图指定 returns to the map with 设为起点 on the middle key, and FIRE then takes the centre as
        // the start.
        App.await("设为起点 on the map", () -> App.current() == map && "设为起点".equals(field(map, "middleLabel")));
        App.key(App.FIRE);
        App.await("the choice", () -> " 公交换乘".equals(field(map, "leftLabel")) && " 驾车出行".equals(field(map, "rightLabel")));
        assertEquals(map.mapView.x + "," + map.mapView.y, map.startLonStr + "," + map.startLatStr);
        App.key(App.LEFT_SOFT);
        shows("地图指定起点 - 王府井百货大楼");
        command("返回");
        menu(3);
        // Entry 3 asks whether to change the end point. RIGHT_SOFT answers 否, and the end set
        // earlier must remain.
        App.await("the question", () -> field(map, "state").equals(field(map, "setEndPointScreenIndex")) && "否".equals(field(map, "rightLabel")));
        App.key(App.RIGHT_SOFT);
        App.await("the menu again", () -> field(map, "state").equals(field(map, "mainMenuIndex")));
        assertEquals("王府井百货大楼", map.endName);
    }

    @Test
    public void c_drivingRouteStepsFitTheTwoPoints() throws Exception {
        menu(2);
        App.await("the question", () -> field(map, "state").equals(field(map, "setStartPointScreenIndex")));
        App.key(App.LEFT_SOFT);
        App.await("the choice", () -> " 驾车出行".equals(field(map, "rightLabel")));
        // After the start is set on the map, the right soft key chooses 驾车出行.
        App.key(App.RIGHT_SOFT);
        // From the centre of Beijing (11640969, 3989949) to 王府井百货大楼 (11641090, 3991350): east, then north.
        shows("地图指定起点到王府井百货大楼驾车路线\n1.从地图指定起点出发\n2.向东行驶103米\n3.向北行驶1.6公里\n4.到达王府井百货大楼\n全程约1.7公里");
    }

    /** The map's route as "lo,la" points, leaving out the "." vertices that only shape the line. */
    static String route() {
        PointList l = (PointList) field(map, "routeList");
        String r = "";
        for (int i = 0; i < l.size(); i++) {
            PointInfo p = (PointInfo) l.get(i);
            // "." vertices are dropped so the result can be compared with the station list alone.
            if (!".".equals(p.address)) r += p.longitude + "," + p.latitude + " ";
        }
        return r;
    }

    /** The named stations of the stand-in's stations.txt as "lo,la" points. */
    static String stations(String names) throws Exception {
        // The outer loop follows the order of the names. A line matches when it starts with "北京\t"
        // plus the name plus a tab, and its columns 2 and 3 give lo and la.
        String r = "";
        for (String n : names.split(" "))
            for (String l : Files.readAllLines(Paths.get("stubs/mapsite/data/stations.txt")))
                if (l.startsWith("北京\t" + n + "\t")) r += l.split("\t")[2] + "," + l.split("\t")[3] + " ";
        return r;
    }

    @Test
    public void d_busTransferPlansAndTheMapOfAPlan() throws Exception {
        function(2);
        pick("公主坟", "公主坟", "设为起点");
        shows("公交换乘-终点设置");
        pick("德胜门", "德胜门", "公交换乘");
        shows("公主坟 - 德胜门\n1.乘1路转5路 共10站\n步行0米到公主坟站\n乘1路到天安门东站(6站)\n换乘5路到德胜门站(4站)\n步行0米到终点");
        focus("1.乘1路转5路");
        command("地图查看");
        App.await("the map", () -> App.current() == map);
        // The drawn line must pass exactly the stations of 1路 and then of 5路, in riding order from
        // 公主坟 to 德胜门.
        assertEquals(stations("公主坟 军事博物馆 木樨地 复兴门 西单路口东 天安门西 天安门东 景山东门 地安门 鼓楼 德胜门"), route());
    }

    @Test
    public void e_busSearchStationsGiveTransferPlans() throws Exception {
        function(1);
        pick("王府井", "王府井", "设为起点");
        pick("动物园", "动物园", "公交换乘");
        // Two plans come back: a direct ride on 103路 first, then a plan with one transfer.
        shows("王府井 - 动物园\n1.乘103路到动物园 共5站\n步行683米到东单路口西站\n乘103路到动物园站(5站)\n步行0米到终点\n2.乘1路转103路 共6站");
    }

    @Test
    public void f_functionMenuDrivingInputReachesTheRoute() throws Exception {
        function(3);
        pick("天安门", "1.天安门", "设为起点");
        shows("驾车出行 - 终点设置");
        pick("北京站", "1.北京站", "驾车出行");
        // 天安门 (11639750, 3990872) to 北京站 (11642710, 3990290): east, then south.
        shows("天安门到北京站驾车路线\n1.从天安门出发\n2.向东行驶2.5公里\n3.向南行驶647米\n4.到达北京站\n全程约3.2公里");
    }

    @Test
    public void g_aPairWithNoPlanGivesTheStandInsText() throws Exception {
        function(2);
        pick("颐和园", "颐和园", "设为起点");
        pick("四惠枢纽站", "四惠枢纽站", "公交换乘");
        // For a pair with no plan, the screen shows the server's message in place of a plan list.
        shows("颐和园 - 四惠枢纽站\n起点和终点附近没有可换乘的公交线路");
    }

    @Test
    public void h_leavingThePointPickOnTheMapThroughTheFunctionMenuGivesBackItsMenu() throws Exception {
        function(2);
        command("地图指定");
        App.await("设为起点 on the map", () -> App.current() == map && "设为起点".equals(field(map, "middleLabel")));
        // RIGHT_SOFT leaves the point pick and must return to the 公交换乘 input it came from.
        App.key(App.RIGHT_SOFT);
        shows("公交换乘");
        command("返回");
        App.await("功能菜单", () -> App.current() instanceof MainMenuScreen);
        App.key(App.RIGHT_SOFT);
        App.await("the map", () -> App.current() == map);
        App.key(App.LEFT_SOFT);
        // After 功能菜单 and the map, LEFT_SOFT must open the map's own menu, not a menu left over
        // from the point pick.
        App.await("the map's 菜单", () -> field(map, "state").equals(field(map, "mainMenuIndex")));
    }
}
