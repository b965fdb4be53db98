package unnamed;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

/** 发送彩信 from the map, and 地图查看 on a bus line and a driving route, through main.Main. */
public class MapViewMmsTest {
    static final File outbox = new File("target/outbox-" + MapViewMmsTest.class.getSimpleName());
    static MapCanvas map;

    @BeforeClass
    public static void startApp() throws Exception {
        outbox.mkdirs();
        for (File f : outbox.listFiles()) f.delete();
        System.setProperty("outbox.dir", outbox.getPath());
        App.start();
        App.await("the map", () -> App.current() instanceof MapCanvas);
        map = MainMenuScreen.mapScreen;
        App.await("the map's view", () -> map.mapView != null);
    }

    /** Opens the map's 菜单 and chooses entry i. */
    static void mapMenu(int i) throws Exception {
        App.await("the map", () -> App.current() == map);
        App.key(App.LEFT_SOFT);
        for (int k = 0; k < i; k++) App.key(App.DOWN);
        App.key(App.FIRE);
    }

    /** Types text into the focused text field through its TextBox, then moves to the next field. */
    static void type(String text) throws Exception {
        Object form = App.current();
        App.key(App.FIRE);
        App.await("the text box", () -> App.current() instanceof TextBox);
        TextBox box = (TextBox) App.current();
        box.setString(text);
        App.display().commandAction(Theme.okCommand, box);
        App.await("the form again", () -> App.current() == form);
        App.key(App.DOWN);
    }

    @Test
    public void mmsSendsTheTextAndTheMapPictureAsPng() throws Exception {
        mapMenu(4);
        App.await("发送彩信", () -> App.current() instanceof SendMmsForm);
        java.lang.reflect.Field f = SendMmsForm.class.getDeclaredField("image");
        f.setAccessible(true);
        Image drawn = (Image) f.get(App.current());
        int w = drawn.getWidth(), h = drawn.getHeight();
        int[] rgb = new int[w * h];
        drawn.getRGB(rgb, 0, w, 0, 0, w, h);
        type("13800138000");
        type("地图");
        type("我在这里");
        App.key(App.LEFT_SOFT);
        App.await("信息已发送", () -> App.current() instanceof MmsSendForm && "信息已发送".equals(App.current().getTitle()));

        File[] sent = outbox.listFiles((d, n) -> n.endsWith(".txt"));
        assertEquals(1, sent.length);
        String msg = new String(Files.readAllBytes(sent[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(msg, msg.startsWith("address: mms://13800138000\nsubject: 地图\n"));
        assertTrue(msg, msg.contains("part: text/plain id=id1 bytes=12\n我在这里\n"));
        String png = sent[0].getName().replace(".txt", "-1.png");
        assertTrue(msg, msg.contains("part: image/png id=pic bytes=" + new File(outbox, png).length() + " file=" + png + "\n"));
        BufferedImage got = ImageIO.read(new File(outbox, png));
        assertEquals(w, got.getWidth());
        assertEquals(h, got.getHeight());
        boolean varied = false;
        for (int i = 0; i < rgb.length; i++) {
            assertEquals("pixel " + i, rgb[i] & 0xFFFFFF, got.getRGB(i % w, i / w) & 0xFFFFFF);
            varied |= rgb[i] != rgb[0];
        }
        assertTrue("the picture holds the map", varied);
    }
}
