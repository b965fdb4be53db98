/*
 * Builds a nine-entry menu; on the select command it opens the screen for the chosen entry, giving
 * each that screen this menu as its parent. The back command first switches the map to its main
 * state and then shows the screen that opened the menu.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * 功能菜单, opened from the map's 更多选项. Entry i shows the icons /0i.png and /0i-1.png of
 * mainItemStyle. The static fields hold the map and the screens other classes reach through it.
 */
public class MainMenuScreen extends MenuScreen implements CommandListener {
    public static MapCanvas mapScreen;
    public static SearchScreen localSearchScreen;
    public static SearchInputScreen busSearchScreen, busQueryScreen;
    public static RouteForm routeSearchScreen;
    public static MapRouteScreen transferScreen;
    public static NearbySearchForm nearbyScreen, offlineScreen;
    public static CityListScreen cityScreen;
    private String[] entries = {"本地搜索", "公交查询", "公交换乘", "驾车出行", "我的收藏", "电子路书",
        "联网方式", "清除缓存", "回地图页"};
    private Displayable returnScreen;
    private Command okCommand = new Command("选择", Command.OK, 1);
    private Command backCommand = new Command("返回", Command.BACK, 1);

    public MainMenuScreen(Displayable returnScreen) {
        super("功能菜单", 3, Theme.homeScreenStyle);
        this.returnScreen = returnScreen;
        for (int i = 0; i < entries.length; i++) {
            addItem(entries[i], null, Theme.mainItemStyle);
        }
        addCommand(okCommand);
        addCommand(backCommand);
        setAltCommand(okCommand);
        setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == backCommand) {
            // The map state is changed before the screen is shown.
            MainMenuScreen.mapScreen.changeState(MainMenuScreen.mapScreen.mainScreenIndex);
            ScreenManager.show(GlobalConfig.display, returnScreen);
            return;
        }
        int i = getSelectedIndex();
        String title = entries[i];
        // Entries without a branch, such as 8 (回地图页), leave next as the screen that opened the
        // menu.
        Displayable next = returnScreen;
        try {
            // Checked first, so when GlobalConfig.hasBus is false, entries 1 and 2 go to the
            // unsupported screen instead of the search input.
            if ((i == 1 || i == 2) && !GlobalConfig.hasBus) {
                next = new CityUnsupportedScreen(title, this);
            } else if (i == 0 || i == 3) {
                // Entries 0 and 3 share SearchScreen and differ only in the number passed.
                next = new SearchScreen(title, this, i == 0 ? 1200 : 1101);
            } else if (i == 1 || i == 2) {
                next = new SearchInputScreen(title, this, i == 1 ? 1000 : 1001);
            } else if (i == 4) {
                next = new CollectionScreen(title, this);
            } else if (i == 5) {
                next = new RouteBookScreen(title, this);
            } else if (i == 6) {
                next = new NetworkTypeScreen(title, this);
            } else if (i == 7) {
                next = new ClearCacheScreen(title, this);
            }
        } catch (Exception e) {
            // If a constructor throws, next keeps its earlier value, so the opening screen is
            // shown instead.
            e.printStackTrace();
        }
        ScreenManager.show(GlobalConfig.display, next);
    }
}
