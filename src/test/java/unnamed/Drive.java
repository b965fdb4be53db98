package unnamed;

import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.TextBox;

import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

/** What the job tests share: the start, the map's 更多选项, keys on a screen's items and menu, and what a screen shows. */
class Drive {
    /** The URLs the MIDlet hands to platformRequest, which the phone would open. */
    static final List<String> platformRequests = new Vector<>();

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
        return MainMenuScreen.mapScreen;
    }

    /** Opens the map's 菜单 → 更多选项 and chooses entry sub (功能菜单, 城市设定, 天气预报, 在线更新, 关于帮助). */
    static void more(int sub) throws Exception {
        App.await("the map", () -> App.current() == MainMenuScreen.mapScreen);
        App.key(App.LEFT_SOFT);
        for (int k = 0; k < 5; k++) App.key(App.DOWN);
        App.key(App.FIRE);
        for (int k = 0; k < sub; k++) App.key(App.DOWN);
        App.key(App.FIRE);
    }

    /** 功能菜单 entry i, opened from the map. */
    static void function(int i) throws Exception {
        more(0);
        App.await("功能菜单", () -> App.current() instanceof MainMenuScreen);
        MainMenuScreen home = (MainMenuScreen) App.current();
        while (home.getSelectedIndex() < i) App.key(App.DOWN);
        App.key(App.FIRE);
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

    /** Moves the focus down to the item showing text. */
    static void focus(String text) throws Exception {
        for (int k = 0; k < 40 && !focusedText().contains(text); k++) App.key(App.DOWN);
        if (!focusedText().contains(text)) throw new AssertionError("no item " + text + " in " + shown());
    }

    /** Moves the focus down to the item showing text and presses select. */
    static void choose(String text) throws Exception {
        focus(text);
        App.key(App.FIRE);
    }

    /** Select on the focused text field, then the text box's OK with the text typed. */
    static void type(String text) throws Exception {
        App.key(App.FIRE);
        App.await("the text box", () -> App.display().getCurrent() instanceof TextBox);
        TextBox box = (TextBox) App.display().getCurrent();
        box.setString(text);
        App.display().commandAction(Theme.okCommand, box);
        App.await("the form again", () -> App.current() instanceof Surface);
    }

    /** Opens the left soft key's menu of the shown screen and chooses the entry labelled so. */
    static void command(String label) throws Exception {
        Surface s = (Surface) App.current();
        java.lang.reflect.Method collect = Surface.class.getDeclaredMethod("collectCommands");
        java.lang.reflect.Field f = Surface.class.getDeclaredField("shown");
        collect.setAccessible(true);
        f.setAccessible(true);
        collect.invoke(s);
        Vector<?> shown = (Vector<?>) f.get(s);
        int k = 0;
        while (k < shown.size() && !((javax.microedition.lcdui.Command) shown.get(k)).getLabel().equals(label)) k++;
        if (k == shown.size()) throw new AssertionError("no command " + label + " on " + s.getTitle());
        App.key(App.LEFT_SOFT);
        if (shown.size() == 1) return;
        while (k-- > 0) App.key(App.DOWN);
        App.key(App.FIRE);
    }

    /** The text of an item and of all the items inside it, a line each. */
    static String text(BaseItem item) {
        if (item instanceof TextItem) return ((TextItem) item).getText() == null ? "" : ((TextItem) item).getText() + "\n";
        StringBuilder b = new StringBuilder();
        if (item instanceof Form) for (BaseItem i : ((Form) item).getItems()) b.append(text(i));
        return b.toString();
    }

    /** What the shown toolkit screen holds. */
    static String shown() {
        Object s = App.current();
        return s instanceof Surface ? text(((Surface) s).content) : String.valueOf(s);
    }

    static void awaitShown(String what) throws Exception {
        App.await(what, () -> shown().contains(what));
    }
}
