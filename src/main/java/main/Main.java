/*
 * Starts the MIDlet, restores saved settings from the record-store cache and opens the map screen.
 * startApp passes the Display and MIDlet to Theme and GlobalConfig, and initialize then runs
 * loadSettings once per process. loadSettings fills GlobalConfig from stored entries and device
 * info. It then rebuilds MainMenuScreen.mapScreen from a saved "x,y,scale" string or from
 * defaults, and shows it. destroyApp writes the bus flag and map state back before notifying the
 * platform.
 */
package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.CityStore;
import unnamed.DeviceInfo;
import unnamed.GlobalConfig;
import unnamed.MainMenuScreen;
import unnamed.MapCanvas;
import unnamed.RmsImageCache;
import unnamed.ScreenManager;
import unnamed.Theme;

public class Main extends MIDlet {
    /**
     * Static, so the once-only guard in initialize holds across repeated startApp calls, such as a
     * resume after pauseApp.
     */
    private static boolean initialized = false;
    private static boolean active = false;
    private static boolean shuttingDown = false;
    public long lastCheck = 0;
    public long lastUpdate = 0;
    public long cacheTtl = 259200000L;
    public long maxAge = 864000000L;

    public Main() {
    }

    public void initialize() {
        // The cache singleton is created before the guard is checked, so it exists by the time
        // loadSettings reads from it.
        RmsImageCache.getInstance();
        if (!initialized) {
            initialized = true;
            this.loadSettings();
        }
    }

    /**
     * Writes hasBus under "isbus" as "1" or "0", the two values loadSettings recognises. Map
     * state is saved only when a map screen exists.
     */
    public void destroyApp(boolean unconditional) {
        if (active) {
            active = false;
        }
        shuttingDown = false;
        if (GlobalConfig.hasBus) {
            RmsImageCache.getInstance().putEntry("isbus", "1".getBytes());
        } else {
            RmsImageCache.getInstance().putEntry("isbus", "0".getBytes());
        }
if (MainMenuScreen.mapScreen!=null) {
        MainMenuScreen.mapScreen.saveState();
	}  
        // Called last so the writes above happen before the platform treats the MIDlet as
        // destroyed.
        this.notifyDestroyed();
    }

    protected void pauseApp() {
    }

    protected void startApp() {
        // Must come before initialize, because loadSettings shows the map through
        // GlobalConfig.display.
        Theme.display = Display.getDisplay(this);
        Theme.midlet = this;

        GlobalConfig.display = Display.getDisplay(this);
        GlobalConfig.midlet = this;

        this.initialize();
    }

    public void loadSettings() {
        byte[] value = RmsImageCache.getInstance().getEntry("contype");
        if (value != null) {
            // Only the first byte of the stored entry is used; 2 is the default when nothing is
            // stored.
            GlobalConfig.connectionType = value[0];
        } else {
            GlobalConfig.connectionType = 2;
        }
        GlobalConfig.cellId = DeviceInfo.getCellId();
        String imei = DeviceInfo.getImei();
        if (imei == null || "".equals(imei)) {
            imei = DeviceInfo.getDeviceCode();
        }
        String deviceId = System.getProperty("microedition.platform");
        // For example, platform "P" and IMEI "123" give "P$123"; BaseRequest.buildPostData sends
        // this value as iminfo.
        GlobalConfig.userId = deviceId + "$" + imei;
        byte[] xbus = RmsImageCache.getInstance().getEntry("isbus");
        if (xbus != null) {
            String isBusMode = new String(xbus);
            // An entry other than "1" or "0" leaves hasBus at its current value.
            if ("1".equals(isBusMode)) {
                GlobalConfig.hasBus = true;
            } else if ("0".equals(isBusMode)) {
                GlobalConfig.hasBus = false;
            }
        } else {
            // A missing entry marks a first run: a default city is saved and "1" is stored, while
            // hasBus itself is left unchanged for this session.
            CityStore.getInstance().saveCity("北京", 11640969, 3989949);
            RmsImageCache.getInstance().putEntry("isbus", "1".getBytes());
        }
        int x = 0;
        int y = 0;
        int scale = 0;
        int startIndex = 0;
        int endIndex = 0;
        int totalCount = 0;
        String separator = ",";
        byte[] countBytes = RmsImageCache.getInstance().getEntry("count");
        if (countBytes == null) {
            System.out.println("count = 0");
            GlobalConfig.total = 0;
        } else {
            String countStr = new String(countBytes);
            // A stored value that is not a decimal integer makes valueOf throw
            // NumberFormatException.
            GlobalConfig.total = Integer.valueOf(countStr).intValue();
            System.out.println("count = " + GlobalConfig.total);
        }
        byte[] data = RmsImageCache.getInstance().getEntry("mapState");
        if (data != null) {
            String mapStateStr = new String(data);
            // Parses "x,y,scale": for example, "11640969,3989949,5" gives x=11640969, y=3989949
            // and scale=5; with fewer than two commas indexOf returns -1 and substring throws.
            endIndex = mapStateStr.indexOf(separator, startIndex);
            String X = mapStateStr.substring(startIndex, endIndex);
            x = Integer.parseInt(X);
            startIndex = endIndex + 1;
            endIndex = mapStateStr.indexOf(separator, startIndex);
            String Y = mapStateStr.substring(startIndex, endIndex);
            y = Integer.parseInt(Y);
            startIndex = endIndex + 1;
            endIndex = mapStateStr.length();
            String Z = mapStateStr.substring(startIndex, endIndex);
            scale = Integer.parseInt(Z);
            MainMenuScreen.mapScreen = new MapCanvas();
            // The canvas is put in its splash state first, then placed at the saved position,
            // initialised at the saved scale and shown.
            MainMenuScreen.mapScreen.changeState(MainMenuScreen.mapScreen.splashScreenIndex);
            MainMenuScreen.mapScreen.setLocation(x, y);
            MainMenuScreen.mapScreen.initMap(scale);
            ScreenManager.show(GlobalConfig.display, MainMenuScreen.mapScreen);
        } else {
            // With no saved state, the map opens at its default location with
            // GlobalConfig.defaultScale as the scale.
            MainMenuScreen.mapScreen = new MapCanvas();
            MainMenuScreen.mapScreen.changeState(MainMenuScreen.mapScreen.splashScreenIndex);
            MainMenuScreen.mapScreen.initMap(GlobalConfig.defaultScale);
			ScreenManager.show(GlobalConfig.display,MainMenuScreen.mapScreen);
        }
    }
}
