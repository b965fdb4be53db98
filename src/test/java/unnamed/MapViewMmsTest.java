package unnamed;

import static org.junit.Assert.*;
import static unnamed.Drive.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** 发送彩信 from the map, and 地图查看 on a driving route and a bus line, through main.Main. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MapViewMmsTest {
    /**
     * Directory the app writes sent messages into: one .txt file per message, plus a file for each
     * picture part. Test a expects exactly one .txt here.
     */
    static File outbox;

    @BeforeClass
    public static void startApp() throws Exception {
        outbox = Drive.outbox();
        start();
    }

    /** The map's route points as "lo,la,name" each, once the map shows a route. */
    static String[] routeOnMap() throws Exception {
        // Both conditions must hold, because the map can be showing before its routeList is set,
        // and reading it then would give null.
        App.await("the route on the map", () -> App.current() == map && field(map, "routeList") != null);
        PointList list = (PointList) field(map, "routeList");
        String[] points = new String[list.size()];
        for (int i = 0; i < points.length; i++) {
            PointInfo p = (PointInfo) list.get(i);
            // For example "11627550,3999990,颐和园". A "." address marks a vertex that only shapes
            // the line, not a named stop.
            points[i] = p.longitude + "," + p.latitude + "," + p.address;
        }
        return points;
    }

    @Test
    public void a_mmsSendsTheTextAndTheMapPictureAsPng() throws Exception {
        menu(4);
        App.await("发送彩信", () -> App.current() instanceof SendMmsForm);
        // The form's picture is read before sending so that the PNG written to the outbox can be
        // compared with it pixel by pixel.
        Image drawn = (Image) field(App.current(), "image");
        int w = drawn.getWidth(), h = drawn.getHeight();
        int[] rgb = new int[w * h];
        drawn.getRGB(rgb, 0, w, 0, 0, w, h);
        type("13800138000");
        App.key(App.DOWN);
        type("地图");
        App.key(App.DOWN);
        type("我在这里");
        App.key(App.LEFT_SOFT);
        App.await("信息已发送", () -> App.current() instanceof MmsSendForm && "信息已发送".equals(App.current().getTitle()));

        File[] sent = outbox.listFiles((d, n) -> n.endsWith(".txt"));
        assertEquals(1, sent.length);
        String msg = new String(Files.readAllBytes(sent[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(msg, msg.startsWith("address: mms://13800138000\nsubject: 地图\n"));
        // bytes=12 because 我在这里 is four CJK characters of three UTF-8 bytes each.
        assertTrue(msg, msg.contains("part: text/plain id=id1 bytes=12\n我在这里\n"));
        // The picture file takes the message file's name with "-1.png" in place of ".txt", so
        // "x.txt" gives "x-1.png".
        String png = sent[0].getName().replace(".txt", "-1.png");
        assertTrue(msg, msg.contains("part: image/png id=pic bytes=" + new File(outbox, png).length() + " file=" + png + "\n"));
        BufferedImage got = ImageIO.read(new File(outbox, png));
        assertEquals(w, got.getWidth());
        assertEquals(h, got.getHeight());
        boolean varied = false;
        for (int i = 0; i < rgb.length; i++) {
            // Only the RGB bits are compared; masking with 0xFFFFFF drops alpha, which the PNG
            // round trip need not keep equal.
            assertEquals("pixel " + i, rgb[i] & 0xFFFFFF, got.getRGB(i % w, i / w) & 0xFFFFFF);
            // A picture of one flat colour could match by chance, so at least one pixel must
            // differ from the first.
            varied |= rgb[i] != rgb[0];
        }
        assertTrue("the picture holds the map", varied);
        App.key(App.RIGHT_SOFT);
        App.await("the form again", () -> App.current() instanceof SendMmsForm);
        // The first RIGHT_SOFT returns from the sent screen to the form, and this second one
        // leaves the form, so test b does not begin on it.
        App.key(App.RIGHT_SOFT);
    }

    @Test
    public void b_drivingRouteOnTheMapRunsFromStartOverTheCornerToTheEnd() throws Exception {
        // The driving route starts at 地图指定起点, which is the map centre at this moment, so the
        // centre is read before routing.
        int lo = map.mapView.x, la = map.mapView.y;
        menu(2);
        App.await("终点设置", () -> App.current() instanceof SearchScreen);
        search("颐和园");
        App.await("the results", () -> App.current() instanceof ListSearchScreen && "颐和园".equals(App.current().getTitle()));
        command("驾车出行");
        App.await("the steps", () -> App.current() instanceof RouteForm && App.current().getTitle().endsWith("驾车路线"));
        command("地图查看");
        // The route has three points: the start, one "." corner and 颐和园. The corner takes the
        // end's longitude 11627550 and the start's latitude la, so the line runs along the start's
        // latitude first and then along the end's longitude.
        assertArrayEquals(new String[] {lo + "," + la + ",地图指定起点", "11627550," + la + ",.", "11627550,3999990,颐和园"},
            routeOnMap());
        assertEquals("地图指定起点", field(map, "startLabel"));
        assertEquals("颐和园", field(map, "endLabel"));
        App.key(App.RIGHT_SOFT);
        App.await("the steps again", () -> App.current() instanceof RouteForm);
        // Returning to the map page leaves the map showing for test c's function(1).
        command("回地图页");
    }

    @Test
    public void c_busLineOnTheMapRunsThroughItsStationsWithVerticesBetween() throws Exception {
        function(1);
        App.await("公交查询", () -> App.current() instanceof SearchInputScreen);
        search("103路");
        App.await("the lines", () -> App.current() instanceof KeywordSearchScreen && "103路".equals(App.current().getTitle()));
        command("地图查看");
        String[] points = routeOnMap();
        String[] stations = {"北京站", "东单路口西", "灯市西口", "美术馆", "北海", "平安里", "动物园"};
        // There is one "." vertex between each pair of neighbouring stations, so seven stations
        // give 2*7-1 = 13 points.
        assertEquals(2 * stations.length - 1, points.length);
        for (int i = 0; i < points.length; i++) {
            // Even indices are stations[i/2] and odd indices are "." vertices; for example i=4 is
            // 美术馆 and i=5 is ".".
            assertTrue(points[i], points[i].endsWith("," + (i % 2 == 0 ? stations[i / 2] : ".")));
        }
        assertEquals("北京站", field(map, "startLabel"));
        assertEquals("动物园", field(map, "endLabel"));
    }
}
