package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

import mapsite.MapSiteServer;

/** What the job tests share: the start, the map's menus, keys on a screen's items and menu, and what a screen shows. */
class Drive {
    /** The URLs the MIDlet hands to platformRequest, which the phone would open. */
    static final List<String> platformRequests = new Vector<>();
    static MapCanvas map;

    static MapCanvas start() throws Exception {
        App.start();
        App.await("the map", () -> App.current() instanceof MapCanvas && MainMenuScreen.mapScreen.mapView != null);
        MicroEmulator host = MIDletBridge.getMicroEmulator();
        MIDletBridge.setMicroEmulator((MicroEmulator) java.lang.reflect.Proxy.newProxyInstance(Drive.class.getClassLoader(),
                new Class<?>[] {MicroEmulator.class}, (proxy, m, args) -> {
                    if (!m.getName().equals("platformRequest")) return m.invoke(host, args);
                    platformRequests.add((String) args[0]);
                    return false;
                }));
        return map = MainMenuScreen.mapScreen;
    }

    /** A fresh folder for the messages sent, set before the start. */
    static File outbox() throws Exception {
        File outbox = java.nio.file.Files.createTempDirectory("outbox").toFile();
        System.setProperty("outbox.dir", outbox.getPath());
        return outbox;
    }

    /** A field of o's class or of a class above it, however private. */
    static Object field(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                continue;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("no field " + name + " in " + o.getClass());
    }

    static int tileRequests(int z) {
        synchronized (MapSiteServer.requests) {
            return (int) MapSiteServer.requests.stream().filter(r -> r.startsWith("jimg.mapsite.example/mimg/" + z + "/")).count();
        }
    }

    /** Opens the map's 菜单 and chooses entry i (周边查找, 添加收藏, 设为起点, 设为终点, 发送彩信, 更多选项, 退出系统). */
    static void menu(int i) throws Exception {
        App.await("the map", () -> App.current() == map && field(map, "state").equals(map.mainScreenIndex));
        App.key(App.LEFT_SOFT);
        pick("mainMenuIndex", "mainMenuFocus", i);
    }

    /** In the map's open menu (its state so named), moves its focus down to entry i and selects it. */
    private static void pick(String menu, String focus, int i) throws Exception {
        App.await("the map's " + menu, () -> App.current() == map && field(map, "state").equals(field(map, menu)));
        for (int k = 0; k < 8 && !field(map, focus).equals(i); k++) App.key(App.DOWN);
        if (!field(map, focus).equals(i)) throw new AssertionError("no entry " + i + " in the map's " + menu);
        App.key(App.FIRE);
    }

    /** Opens the map's 菜单 → 更多选项 and chooses entry sub (功能菜单, 城市设定, 天气预报, 在线更新, 关于帮助). */
    static void more(int sub) throws Exception {
        menu(5);
        pick("subMenuIndex", "subMenuFocus", sub);
    }

    /** 功能菜单 entry i, opened from the map. */
    static void function(int i) throws Exception {
        more(0);
        App.await("功能菜单", () -> App.current() instanceof MainMenuScreen);
        MainMenuScreen home = (MainMenuScreen) settled();
        while (home.getSelectedIndex() < i) App.key(App.DOWN);
        App.key(App.FIRE);
    }

    /** 菜单 → 退出系统, confirmed; then a new cache over the same record stores, as the next start of the phone has. */
    static void exit() throws Exception {
        menu(6);
        App.key(App.FIRE);
        App.await("the exit", () -> MIDletBridge.getCurrentMIDlet() != GlobalConfig.midlet);
        java.lang.reflect.Field cache = RmsImageCache.class.getDeclaredField("instance");
        cache.setAccessible(true);
        cache.set(null, null);
    }

    /** Whether s still takes a page in: it ignores keys while it connects or parses, and a request thread fills it. */
    static boolean busy(Object s) {
        if (s instanceof ConnectingForm && (((ConnectingForm) s).locked || ((ConnectingForm) s).connecting)) return true;
        if (s instanceof PagedMenuCanvas && ((PagedMenuCanvas) s).busy) return true;
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof RequestThread);
    }

    /** The shown toolkit screen, once its page is in and laid out, which gives a new page its first focus. */
    static Surface settled() throws Exception {
        App.await("a settled screen", () -> App.current() instanceof Surface && !busy(App.current()) && App.laidOut());
        return (Surface) App.current();
    }

    static BaseItem focused() {
        BaseItem i = ((Surface) App.current()).content;
        while (i instanceof Form && ((Form) i).focusedItem != null) i = ((Form) i).focusedItem;
        return i;
    }

    /** The focused item's text, or its form's where it shows none (a search result). */
    static String focusedText() {
        BaseItem f = focused();
        return text(f).trim().isEmpty() && f.parent != null ? text(f.parent) : text(f);
    }

    /** Moves the focus with the arrow keys to the item showing text: down, and up once the end is reached. */
    static void focus(String text) throws Exception {
        Surface s = settled();
        for (int k = 0, key = App.DOWN; k < 40 && !focusedText().contains(text); k++) {
            BaseItem was = focused();
            Object scrolled = field(s, "scrollY");
            App.key(key);
            if (focused() == was && field(s, "scrollY").equals(scrolled)) key = App.UP;
        }
        if (!focusedText().contains(text)) throw new AssertionError("no item " + text + " in " + shown());
    }

    /** Moves the focus to the item showing text and presses select. */
    static void choose(String text) throws Exception {
        focus(text);
        App.key(App.FIRE);
    }

    /** Moves the focus down to the text field, selects it and gives the phone's text box the text with OK. */
    static void type(String text) throws Exception {
        Surface form = settled();
        for (int k = 0; k < 10 && !(focused() instanceof TextInput); k++) App.key(App.DOWN);
        if (!(focused() instanceof TextInput)) throw new AssertionError("no text field in " + shown());
        App.key(App.FIRE);
        App.await("the text box", () -> App.display().getCurrent() instanceof TextBox);
        TextBox box = (TextBox) App.display().getCurrent();
        box.setString(text);
        App.display().commandAction(Theme.okCommand, box);
        App.await("the form again", () -> App.current() == form);
    }

    static void search(String keyword) throws Exception {
        type(keyword);
        command("搜索");
    }

    /** 搜索 with a blank keyword: the alert 关键字不可为空, whose 确认 gives the form back. */
    static void searchBlank() throws Exception {
        Surface form = settled();
        search(" ");
        App.await("the alert", () -> App.current() instanceof ConfirmScreen);
        org.junit.Assert.assertEquals(java.util.Arrays.asList("关键字不可为空"), shownTexts());
        command("确认");
        App.await("the form again", () -> App.current() == form);
    }

    /** The labels the left soft key offers on s, collected on the event thread as its keys collect them. */
    static List<String> commands(Surface s) throws Exception {
        List<String> labels = new ArrayList<>();
        App.onEventThread(() -> {
            try {
                java.lang.reflect.Method collect = Surface.class.getDeclaredMethod("collectCommands");
                collect.setAccessible(true);
                collect.invoke(s);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            for (Object c : (Vector<?>) field(s, "shown")) labels.add(((Command) c).getLabel());
        });
        return labels;
    }

    /** The entry the open menu of s has the focus on, or null where no menu is open. */
    static String menuEntry(Surface s) throws Exception {
        String[] entry = {null};
        App.onEventThread(() -> {
            int i = (Integer) field(s, "menuIndex");
            if (i >= 0) entry[0] = ((Command) ((Vector<?>) field(s, "shown")).get(i)).getLabel();
        });
        return entry[0];
    }

    /** The label of the command the right soft key of s runs, or null. */
    static String back(Surface s) throws Exception {
        commands(s);
        String[] label = {null};
        App.onEventThread(() -> {
            Command back = (Command) field(s, "back");
            if (back != null) label[0] = back.getLabel();
        });
        return label[0];
    }

    /**
     * On a settled screen, the right soft key where it runs that command; else the left one: where it offers only that
     * command it runs it, else it opens the menu, where the arrows move to the command and select runs it. Each step
     * checks what the screen has when the key arrives.
     */
    static void command(String label) throws Exception {
        Surface s = settled();
        if (label.equals(back(s))) {
            App.key(App.RIGHT_SOFT);
            return;
        }
        List<String> labels = commands(s);
        if (!labels.contains(label)) throw new AssertionError("no command " + label + " in " + labels + " on " + s.getTitle());
        App.key(App.LEFT_SOFT);
        if (menuEntry(s) == null) {
            if (labels.size() == 1) return;
            throw new AssertionError("the menu of " + labels + " did not open on " + s.getTitle());
        }
        for (int k = 0; k < labels.size() && !label.equals(menuEntry(s)); k++) App.key(App.DOWN);
        if (!label.equals(menuEntry(s))) throw new AssertionError("no " + label + " in the menu on " + s.getTitle());
        App.key(App.FIRE);
    }

    /** The texts of an item and of all it holds, in order. */
    static List<String> texts(BaseItem item) {
        List<String> t = new ArrayList<>();
        if (item instanceof TextItem && ((TextItem) item).getText() != null) t.add(((TextItem) item).getText());
        if (item instanceof Form) for (BaseItem i : ((Form) item).getItems()) t.addAll(texts(i));
        return t;
    }

    /** The text of an item and of all the items inside it, a line each. */
    static String text(BaseItem item) {
        StringBuilder b = new StringBuilder();
        for (String t : texts(item)) b.append(t).append('\n');
        return b.toString();
    }

    /** What the shown toolkit screen holds. */
    static List<String> shownTexts() {
        Object s = App.current();
        return s instanceof Surface ? texts(((Surface) s).content) : java.util.Arrays.asList(String.valueOf(s));
    }

    static String shown() {
        Object s = App.current();
        return s instanceof Surface ? text(((Surface) s).content) : String.valueOf(s);
    }

    /** The shown screen's title and texts. */
    static String screen() {
        javax.microedition.lcdui.Displayable d = App.current();
        return d == null ? "" : d.getTitle() + "\n" + (d instanceof Surface ? text(((Surface) d).content) : "");
    }

    /** Waits until the shown screen's title and texts hold what. */
    static void shows(String what) throws Exception {
        App.await("\"" + what + "\" in " + screen(), () -> screen().contains(what));
    }

    /** Leaves for the plain map, by 回地图页 where a screen or an item below offers it, else by the right soft key. */
    static void toMap() throws Exception {
        for (int n = 0; App.current() != map || !field(map, "state").equals(map.mainScreenIndex); n++) {
            if (n > 8) throw new AssertionError("no way back to the map from " + screen() + field(map, "state"));
            if (App.current() instanceof Surface && !commands(settled()).contains("回地图页")) App.key(App.DOWN);
            if (App.current() instanceof Surface && commands(settled()).contains("回地图页")) command("回地图页");
            else App.key(App.RIGHT_SOFT);
        }
    }

    static String title() {
        return App.current().getTitle();
    }

    /** Waits for a screen of that class that shows the text, its page in. */
    static void awaitShown(Class<?> screen, String what) throws Exception {
        App.await(what, () -> screen.isInstance(App.current()) && shown().contains(what) && !busy(App.current()));
    }

    static void awaitShown(String what) throws Exception {
        awaitShown(Surface.class, what);
    }
}
