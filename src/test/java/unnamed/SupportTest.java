/*
 * Exercises the 更多选项 pages (weather, 在线更新, help) and sending a search result by SMS, using the
 * app's own screens and keys against the map server's replies. The tests run in name order on one
 * app started in startApp. a and aa leave 北京 as the stored city, and e counts on the single
 * message d sent still being in the outbox. b and c build their expected text from the server's
 * own data files, so editing those files changes what the tests look for.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Weather, 在线更新, 关于帮助 and SMS, driven through main.Main. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SupportTest {
    /**
     * Folder where each sent message appears as a file, so its file count is the number of
     * messages sent.
     */
    static File outbox;

    @BeforeClass
    public static void startApp() throws Exception {
        outbox = Drive.outbox();
        Drive.start();
    }

    /**
     * Reads a data file as UTF-8 through a relative path, so the tests must run from the folder
     * that holds stubs/mapsite/data.
     */
    static String data(String file) throws Exception {
        return new String(Files.readAllBytes(new File("stubs/mapsite/data", file).toPath()), StandardCharsets.UTF_8);
    }

    /** Opens 更多选项 entry sub and waits for the reply's first line on its screen. */
    static String support(int sub, String first) throws Exception {
        // Returns all the text shown once the first expected line appears, so callers can check
        // the later lines too.
        Drive.more(sub);
        Drive.awaitShown(first);
        return Drive.shown();
    }

    /**
     * Stores the city with zero coordinates so that the weather page asks for it. Callers must
     * store a real position again afterwards, as test a does at its end.
     */
    static String weather(String city) throws Exception {
        CityStore.getInstance().saveCity(city, 0, 0);
        String shown = support(2, city);
        App.key(App.RIGHT_SOFT);
        return shown;
    }

    @Test
    public void a_weatherShowsTheLinesOfTheCurrentCity() throws Exception {
        // Each weather row of 北京 becomes one line. 天津 has no rows, so its page shows the 暂无
        // message instead.
        assertTrue(weather("北京").contains("今天 晴 -3~8℃ 北风3-4级\n明天 多云 -2~7℃ 微风\n"));
        String shanghai = weather("上海");
        assertTrue(shanghai.contains("今天 小雨 6~11℃ 东风3级\n"));
        assertFalse(shanghai.contains("今天 晴"));
        assertTrue(weather("天津").contains("暂无天津的天气信息"));
        // Restores 北京 with its real coordinates for the tests that follow, such as the search in
        // d.
        CityStore.getInstance().saveCity("北京", 11640969, 3989949);
    }

    /**
     * The name aa sorts after a_ because '_' comes before 'a', so this test runs with 北京 already
     * restored. A reply sent without a length must still be shown in full. A reply cut short must
     * leave the request in state 2.
     */
    @Test
    public void aa_weatherReadsAReplyWithNoLengthAndFailsOnOneCutShort() throws Exception {
        Relay.use(Relay.Reply.NO_LENGTH, 0);
        try {
            assertTrue(support(2, "北京").contains("今天 晴 -3~8℃ 北风3-4级\n明天 多云 -2~7℃ 微风\n"));
            App.key(App.RIGHT_SOFT);
            Relay.use(Relay.Reply.CUT, 0);
            Drive.more(2);
            App.await("天气预报", () -> App.current() instanceof SupportScreen);
            // Reads the screen's private listener field to reach its HttpRequest. The test waits
            // for any state above 0, then expects 2.
            HttpRequest request = (HttpRequest) Drive.field(App.current(), "listener");
            App.await("the reply", () -> request.getState() > 0);
            assertEquals("a reply cut short fails", 2, request.getState());
            App.key(App.RIGHT_SOFT);
        } finally {
            // Runs even when an assert fails, so later tests get normal replies.
            Relay.leave();
        }
    }

    @Test
    public void b_updateShowsTheNewVersionAndOpensItsDownload() throws Exception {
        // The newest version and its URL come from version.properties. The page must name that
        // version next to the app's 2.1.01, and 更新 must pass the URL to the platform.
        Properties newest = new Properties();
        newest.load(new java.io.StringReader(data("version.properties")));
        assertTrue(support(3, "发现新版本" + newest.getProperty("version")).contains("当前版本2.1.01"));
        Drive.command("更新");
        App.await("the download", () -> Drive.platformRequests.contains(newest.getProperty("url")));
        App.key(App.RIGHT_SOFT);
    }

    @Test
    public void c_helpShowsTheHelpTextAndCallsTheHotline() throws Exception {
        // The expected first line is the first line of help.txt after its # lines are removed.
        support(4, data("help.txt").replaceAll("(?m)^#.*\n", "").split("\n")[0]);
        Drive.command("客服电话");
        App.await("the call", () -> Drive.platformRequests.contains("tel:01000000000"));
        App.key(App.RIGHT_SOFT);
    }

    static String[] sent() {
        return outbox.list();
    }

    static void send(String number) throws Exception {
        // Types the number and presses 发送. Callers then wait for the outcome themselves.
        Drive.type(number);
        Drive.command("发送");
    }

    @Test
    public void d_smsSendsAResultToTheNumberGiven() throws Exception {
        // Function 0 opens 本地搜索. The first result's name, phone, address and introduction form the
        // message, framed by newlines on screen.
        Drive.function(0);
        App.await("本地搜索", () -> App.current() instanceof SearchScreen);
        Drive.search("王府井百货");
        Drive.awaitShown("1.王府井百货大楼");
        Drive.focus("1.王府井百货大楼");
        Drive.command("发送短信");
        App.await("the message", () -> App.current() instanceof SmsComposeScreen);
        String text = "王府井百货大楼\n010-65126677\n东城区王府井大街255号\n老字号综合百货商场";
        assertEquals("\n" + text + "\n", Drive.shown());
        send("13800138000");
        App.await("信息已发送", () -> Drive.shown().contains("信息已发送"));
        assertEquals(1, sent().length);
        // The saved file holds the address with +86 added, an empty subject, a blank line, and
        // then the text without its framing newlines.
        assertEquals("address: sms://+8613800138000\nsubject: \n\n" + text, new String(Files.readAllBytes(
                new File(outbox, sent()[0]).toPath()), StandardCharsets.UTF_8));
        // Leaving the sent notice returns to the compose screen, where e carries on.
        App.key(App.RIGHT_SOFT);
        App.await("the message again", () -> App.current() instanceof SmsComposeScreen);
    }

    @Test
    public void e_smsToNoNumberOrOneWithStarOrHashSaysTheNumberIsWrongAndSendsNothing() throws Exception {
        // Each bad number is refused and left soft returns to the compose screen. Afterwards the
        // outbox must still hold only d's message.
        for (String number : new String[] {"", "1380013*", "#1380013"}) {
            send(number);
            App.await("号码错误 for " + number, () -> Drive.shown().contains("号码错误"));
            App.key(App.LEFT_SOFT);
            App.await("the message again", () -> App.current() instanceof SmsComposeScreen);
        }
        assertEquals(1, sent().length);
    }
}
