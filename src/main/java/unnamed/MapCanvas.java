/*
 * Shows a tiled map on a full-screen GameCanvas, draws markers, a route, menus and dialogs over
 * it, and sends the user on to other screens. One worker thread runs the frame loop in run(): it
 * pans while a direction key is held, tests which POI sits under the centre cursor, repaints, and
 * asks TileLoader for tiles once input stops. Key and pointer events come in on the event thread;
 * keyPressed turns them into action codes in keyAction, and handleCommand acts on them according
 * to the int screen index in state. Tiles arrive through addTile and are painted into mapImage,
 * the off-screen copy of the map area. Pans shift mapImage through bufferImage, and zooms rescale
 * it, so it stays in step with mapView until new tiles replace it. initMap must run in a
 * non-splash state before any drawing, because it creates mapView, the images and their Graphics.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The canvas is also the Runnable for its own frame loop, and most fields below are shared between
 * that worker thread and the UI event thread without locking; only the pause and resume handshake
 * uses lock.
 */
public class MapCanvas extends GameCanvas implements Runnable
{
    /**
     * Set to this canvas in the constructor and handed to the forms opened from here as the screen
     * they return to.
     */
    public Displayable mainScreen;
    /**
     * The screen that the right soft key shows when a fromBack state is left; the show* entry
     * points set it.
     */
    public Displayable nextScreen;
    /**
     * When set, it replaces nextScreen after the map-view or marker state hands control back, and
     * is then cleared.
     */
    public Displayable backScreen = null;//keep record of last screen
    /**
     * Integer map coordinates of the view centre; initMap reads them only when it builds a new
     * mapView, so changing them later has no effect until the next initMap.
     */
    private int centerLon = 11640969, centerLat = 3989945;
    /**
     * Set by setPoiList and setRouteList and dropped by releaseImages; each entry is cast to
     * PointInfo.
     */
    private PointList poiList, routeList;
    /**
     * Null until the first non-splash initMap, and rebuilt on every later one; every draw, pan and
     * hit-test method reads it, so none of them may run before initMap.
     */
    public ZoomState mapView = null;
	
    /**
     * screenGraphics draws on the GameCanvas off-screen buffer and is fetched once in run; the
     * other three belong to mapImage, bufferImage and dialogImage.
     */
    private Graphics mapGraphics, screenGraphics,bufferGraphics,dialogGraphics;
    /**
     * mapImage holds the map tiles for the view area, bufferImage is scratch space used while
     * panning, and dialogImage receives the snapshot sent by MMS; all three are sized to the view
     * area.
     */
    private Image mapImage,bufferImage,dialogImage;
	
    private int maxCacheSize = 50 * 3;
    /**
     * Cleared, together with locating, when the locate confirmation is declined.
     */
    private boolean cancelled = false;
    private boolean locating = false;
    //declare all the images
    private Image startImage,changeImage,endImage, targetImage, noImage, markerImage, tipImage, centerImage,centerImage1,spareImage,extraImage,leftArrowImage, rightArrowImage, compassImage,tipBackImage,mapOverlayImage,cursorLabelImage;
    /**
     * Size of the POI pin image; the hit box in checkCursorHit and the number-label clip in
     * drawPois are built from it.
     */
    private int targetWidth, targetHeight;
    public TileLoader mapRenderer = null;
    private Image welcomeImage,logoImage;
    /**
     * splashStep picks what drawVersion shows (1 is the welcome image with its build tag, 2 is the
     * logo on black) and never goes above splashSteps.
     */
    private int splashSteps = 2;
    private int splashStep = 1;
    private boolean splashShown = false;
    /**
     * The one font used for text and for every width measurement, so layout and hit tests agree
     * with what is drawn.
     */
    public Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    /**
     * Average width of one character, taken from a two-character label.
     */
    private int backCharWidth = font.stringWidth("返回") / "返回".length();
    public int fontHeight = font.getHeight();
    /**
     * Set in initMap to fontHeight + 6; the map view area is the screen height minus this bar.
     */
    public int bottomBarHeight;
    private Image zoomInImage ,  zoomOutImage, cursorImage;
    /**
     * zoomInWidth is the width of the whole zoom image, which holds two button faces side by side;
     * only half of it is shown and tested at a time.
     */
    private int zoomInWidth = 0,zoomInHeight = 0;
    private int cursorWidth = 0,cursorHeight = 0;
    /**
     * The view centre, where the fixed cursor image is drawn; checkCursorHit compares POI pixels
     * with it.
     */
    private int centerPixelX = 0, centerPixelY = 0;
    /**
     * Screen point of the selected POI; the info box pointer starts here.
     */
    private int selectedX = 0, selectedY = 0;
    /**
     * Internal action codes kept in keyAction; they are separate from device key codes, and
     * handleCommand and panByKey switch on them.
     */
    public final int upAction = 90;
    public final int downAction = 10;
    public final int leftAction = 20;
    public final int rightAction = 30;
    public final int fireAction = 50;
    public final int leftSoftAction = 60;
    public final int rightSoftAction = 70;
    /**
     * Digit, star and hash actions; only key0Action, key7Action, key9Action, starAction and
     * hashAction have handlers in this class.
     */
    private final int key1Action = 1000;
    private final int key2Action = 1100;
    private final int key3Action = 1200;
    private final int key4Action = 1300;
    private final int key5Action = 1400;
    private final int key6Action = 1500;
    private final int key7Action = 1600;
    private final int key8Action = 1700;
    private final int key9Action = 1800;
    private final int key0Action = 1900;
    private final int starAction = 2000;
    private final int hashAction = 2100;
    /**
     * The action of the key or pointer currently held; 0 means nothing is held. The starting value
     * -10 matches no case, so panByKey ignores it.
     */
    private int keyAction = -10;
    /**
     * Set while the pointer is down, which keeps the run loop from asking for tiles until
     * pointerReleased.
     */
    private final int pointerAction = 2200;
    /**
     * Device key codes for the soft keys, compared directly with keyCode in keyPressed;
     * pointerPressed also fakes presses with them.
     */
    public final int leftSoftKey = -6;
    public final int rightSoftKey = -7;
    public final int middleSoftKey = -5;
    /**
     * Fixed 240 by 320 layout size used by every draw and hit test in place of getWidth and
     * getHeight.
     */
    public int screenWidth = 240;
    public int screenHeight = 320;
    /**
     * True while another screen has opened this canvas through a show* method; it changes the
     * main-screen labels and lets the right soft key return to nextScreen.
     */
    private boolean fromBack = false;
    private int pointStateDefault = 80;
    /**
     * Current screen index. changeState sets it and also refreshes the soft-key labels; the
     * sub-menu pointer path in pointerPressed assigns it directly.
     */
    private int state = 0;
    /**
     * State that the tip bar, message, GPS and locate-confirm screens pass to changeState when
     * closed; nothing in this class reassigns it.
     */
    private int returnState = 1;
    /**
     * Screen indices; each is a case in handleCommand, setMenuLabels and, for dialogs, paintFrame.
     */
    public final int mainScreenIndex = 100;
    private final int mainMenuIndex = 101;
    private final int subMenuIndex = 102;
    private final int favoritesScreenIndex = 103;
    private final int exitConfirmScreenIndex = 104;
    public final int splashScreenIndex = 105;
    private final int setPointTypeScreenIndex = 107;
    private final int setStartPointScreenIndex = 108;
    private final int setEndPointScreenIndex = 109;
    public final int setpoiScreenIndex = 110;
    private final int messageConfirmScreenIndex = 106;
    private final int mapViewScreenIndex = 113;
    private final int aboutHelpIndex = 114;
    private final int showTipBarScreenIndex = 115;
    private final int messageScreenIndex = 116;
    private final int cmwapScreenIndex = 117;
    public final int gpsNotConnectedScreenIndex = 122;
    private final int locateConfirmScreenIndex = 123;
    private final int clearCacheScreenIndex = 118;
    private final int clearingScreenIndex = 119;
    public final int clearCompleteScreenIndex = 120;
    public final int markerMapScreenIndex = 121;
    /**
     * While showToast is true, paintFrame draws the connecting tip for slideShowTotalTicks frames
     * and then clears both fields.
     */
    private boolean showToast = false;
    private int toastTicks = 0;
    private int slideShowTotalTicks = 100;
    /**
     * Counts frames on the splash screen. The splash ends when the value before increment passes
     * 100, which is the 102nd frame, so at 40 ms or more per frame it lasts at least about 4.1
     * seconds.
     */
    private int splashTicks = 0;
    private int splashTotalSeconds = 100;
    private RequestManager requestManager = RequestManager.getInstance();
    /**
     * Monitor the paused run loop waits on and showNotify notifies; a zero-length array is just an
     * object to lock.
     */
    public byte[] lock = new byte[0];
    /**
     * Set by every pan, zoom and POI jump; the run loop asks for tiles and clears it only on a
     * frame with no key held.
     */
    public boolean mapDirty = false;
    private long frameStart;
    private long frameTime;
    /**
     * Minimum frame length in milliseconds, which caps the loop at about 25 frames per second.
     */
    private long frameDelay = 40L;
    private long lockStartTime;
    /**
     * Written by initMap, showNotify and hideNotify on the event thread and read by the worker;
     * false parks the loop on lock.
     */
    private transient boolean running = false;
    public int minZoomLevel = 20;
    public int maxZoomLevel = 21;
    /**
     * Scale passed to ZoomState in initMap; fitRouteToView and fitPoiToView choose it before the
     * next initMap.
     */
    public int zoomLevel = 5;
    /**
     * Route start as shown text and coordinate strings, with startSet marking it filled; other
     * screens read these public fields.
     */
    public String startCity = "";
    public String startName = "";
    public String startLonStr = "";
    public String startLatStr = "";
    public boolean startSet = false;
    /**
     * Route end, filled and flagged in the same way by setEndPoint.
     */
    public String endCity = "";
    public String endName = "";
    public String endLonStr = "";
    public String endLatStr = "";
    public boolean endSet = false;
    /**
     * Which flow to continue once a point is set; it holds one of the BACK_ constants below, and
     * setStartPoint, setEndPoint and handleCommand branch on it.
     */
    public int BACK_STATE = 90;
    public final int BACK_BSINPUT = 91;
    public final int BACK_LSRESULTINPUT = 92;
    public final int BACK_SETPOINTFROMMAP = 93;
    public final int BACK_DRIVERNAVI = 94;
    /**
     * In the set-POI screen, BACK_POINTSTATE_FOR_START makes fire set the start and
     * BACK_POINTSTATE_FOR_END the end.
     */
    public int pointState = 80;
    public final int BACK_POINTSTATE_FOR_START = 81;
    public final int BACK_POINTSTATE_FOR_END = 82;
    /**
     * Created at most once by initMap and kept for the life of the canvas, so only one frame loop
     * runs.
     */
    private Thread worker = null;
    private String gpsWeakMsg = "GPS信号弱，请稍候再试";
    private String gpsConnectingMsg = "GPS连接中...";
    /**
     * Index of the focused POI. -1 is allowed: showPoiInfo and checkCursorHit then use entry 0,
     * the title loses its number, and drawPois skips number labels.
     */
    private int poiIndex = 0;
    /**
     * Screen pixels of each POI and route point, in list order. They are rebuilt from map
     * coordinates on init, zoom and POI jumps, and shifted by pans in between.
     */
    private int[][] poiPoints;
    private int[][] routePoints;
    private String startLabel = "";
    private String endLabel = "";
    private boolean poiSelected = false;
    private int selectedPoi = -1;
    /**
     * Slack in pixels, 7, added around the pin image when testing whether the cursor is on a POI.
     */
    private int poiHitRadius = 5 + 1 + 1;
    /**
     * Wrapped title and detail lines for the info box, filled by wrapInfoLine and wrapInfoText.
     */
    private String[] infoLines, infoDetailLines;
    private int infoPageCount = 0;
    private HttpConnection httpConnection = null;
    /**
     * True until the first splash frame past the time limit has painted and made its one fetchTile
     * call.
     */
    private boolean splashPending = true;
    int frameCount = 0;
    private int lastTouchX = 0;
    private int lastTouchY = 0;
    /**
     * Map coordinates of the location marker; updateCursorPosition projects them into
     * cursorScreenX and cursorScreenY, which drawLocationMarker uses.
     */
    private int cursorMapX, cursorMapY;
    private int cursorScreenX, cursorScreenY;
    /**
     * Toggled by fire on the marker map; while true, panning, zoom keys and zoom buttons are off
     * and the help overlay is drawn.
     */
    private boolean showingHelp = false;
    private String clearCacheMsg = "是否要清除地图缓存?";
    private String currentConnectionMsg = "当前网络连接方式为:";
    /**
     * Set by handleCommand when the current state consumed the key, so the run loop does not also
     * pan with it.
     */
    private boolean commandHandled = false;
    /**
     * Map coordinates of the highlighted point; drawPois reads it only while routeHighlight is
     * true.
     */
    private int[] routeCursor = null;
    private int pointerX = 0, pointerY = 0;
    /**
     * Pointer position at the last press or drag event; pointerDragged compares each new event
     * against it.
     */
    private int dragX = 0, dragY = 0;
    /**
     * Fixed number of pixels moved per drag event on each axis, however far the finger moved.
     */
    private int dragStep = 3;
    /**
     * True after setPoiList or a POI jump; checkCursorHit then tests only the focused POI. Any key
     * clears it when a POI list is present.
     */
    private boolean poiFocusMode = false;
    private boolean poiVisible = true;
    private int menuSpacing = 1;
    private int tickSize = 3;
    /**
     * Scale bar geometry: a 40 px span with ends 3 px thick, placed by initMap above the bottom
     * bar at the right edge.
     */
    private int scaleBarWidth = 20 * 2;
    private int scaleBarHeight = tickSize + 8;
    private int scaleBarMarginX = 10;
    private int scaleBarMarginY = 5;
    private int scaleBarX, scaleBarY;
    private int routeColor = 0xDE08DC;
    /**
     * Zoom-in button left edge at 25 px; drawZoomButtons mirrors it to get zoomOutX.
     */
    private int zoomInX = 50 / 2;
    private int zoomInY = 1;
    private int zoomOutX = 0;
    /**
     * Each POI number glyph in noImage is 5 by 5 px, drawn 3 px in from the pin image's corner.
     */
    private int labelStepX = 5;
    private int labelStepY = 5;
    private int labelOffsetX = 3;
    private int labelOffsetY = 3;
    /**
     * When true, drawPois draws a blinking marker at routeCursor; releaseImages clears it.
     */
    public boolean routeHighlight = false;
    int routeMarkerX, routeMarkerY;
    int blinkCounter = 0;
    private int labelCharWidth = backCharWidth;
	
    private String poiTitle = "";
    private String poiDetail = "";
    private String poiAddress = "";
    private String poiDescription = "";
    private boolean hasDetail = false;
    private int exitCharWidth = (font.stringWidth("退出系统") / "退出系统".length());
    private int digitWidth = (font.charWidth('0'));
    private int infoBoxX = 0, infoBoxY = 0;
    /**
     * Shorter side of the screen size the canvas reported when constructed; the info box takes
     * three quarters of it, so a 240-wide portrait screen gives 180 px.
     */
    private int minScreenSide = getWidth() < getHeight() ? getWidth() : getHeight();
    private int infoBoxWidth = minScreenSide
        - (minScreenSide / 4);
    private int infoBoxHeight = 0;
    private int infoPadding = 2 * 2;
    private final int infoMargin = 4;
    private int infoLineCount = 0, infoDetailCount = 0;
	
    /**
     * Width of the info box pointer's base where it meets the box.
     */
    private int pointerArrowWidth = 10 * 2;
    private int centerX = (getWidth() - pointerArrowWidth) / 2;
    private int cornerRadius = 15;
    private String leftMenuText = "";
    private String middleMenuText = "";
    private String rightMenuText = "";
    /**
     * Main menu labels. handleMainMenuSelect compares labels as text, so an entry's action follows
     * its text, not its position.
     */
    public String[] menuItems = new String[]{"周边查找", "添加收藏", "设为起点",
        "设为终点", "发送彩信", "更多选项", "退出系统"};
    /**
     * Shorter menu used after showMenuScreen; with five entries the focus stays in 0..4, so
     * subMenuTrigger's entry 5 cannot be reached and the sub menu never opens from it.
     */
    public String[] backMenuItems = new String[]{"周边查找", "添加收藏", "设为起点",
        "设为终点", "发送彩信"};
    /**
     * Points to menuItems or backMenuItems; resetMenuSizes must run after each change so the panel
     * size and hit rows match.
     */
    public String[] activeMenuItems = menuItems;
    /**
     * Sub menu labels; handleSubMenuSelect acts on their positions 1 to 5.
     */
    public String[] subMenuItems = new String[]{"功能菜单", "城市设定", "天气预报",
        "在线更新", "关于帮助"};
    public int menuPadding = 4;
    public int menuLineGap = 5;
    /**
     * Row pitch of both menus; with a 12 px font it is 17 px.
     */
    public int menuLineHeight = (fontHeight + menuLineGap);
    public int mainMenuWidth = 0;
    public int mainMenuHeight = 0;
    private int subMenuWidth = 0;
    private int subMenuHeight = 0;
    private final int subMenuOffset = 0;
    private int mainMenuFocus = 0;
    private int subMenuFocus = 0;
    /**
     * Main menu row whose item opens the sub menu; drawSubMenu and hitSubMenuItem place the sub
     * menu against this row.
     */
    private int[] subMenuTrigger = new int[]{5};
    public int menuRadius = 5;
    public int menuGapX = 3;
    public int menuGapY = 3;
    public int dialogColor = 0xcae0ee;
    public int barColor = 0xcae0ee;
    public int textColor = 0x8bacbe;
    /**
     * Labels chosen by setMenuLabels; setMenuTexts copies them into the fields that drawBottomBar
     * and the hit tests read.
     */
    private String leftLabel;
    private String middleLabel;
    private String rightLabel;
    public int menuInset = 2;
    private boolean paused = false;
	
    public MapCanvas()
    {
        // false leaves key events on, so keyPressed and keyReleased are called.
        super(false);
        // Full-screen mode gives the canvas the whole display; the fixed 240 by 320 layout sizes
        // assume this.
        this.setFullScreenMode(true);
        fromBack = false;
        mainScreen = this;
        this.BACK_STATE = BACK_SETPOINTFROMMAP;
        // Only the centre is loaded here; the map itself is built later by initMap.
        loadLocation();
    }
    /**
     * Lets another screen ask the user to pick a point on the map; pointState chooses whether fire
     * sets the start or the end.
     */
    public void showScreen(Displayable nextScreen,int pointState){
        this.nextScreen = nextScreen;
        this.fromBack = true;
        // pointState is stored before changeState because setMenuLabels reads it to label the
        // middle soft key.
        this.pointState = pointState;
        this.activeMenuItems = menuItems;
        // Menu sizes are measured from activeMenuItems, so this must follow that assignment.
        resetMenuSizes();
        changeState(setpoiScreenIndex);
    }
    /**
     * Same as showScreen, but also sets BACK_STATE, which decides where setStartPoint and
     * setEndPoint go next.
     */
    public void showScreenAt(Displayable nextScreen,int BACK_STATE,int pointState){
        this.nextScreen = nextScreen;
        this.fromBack = true;
        this.BACK_STATE = BACK_STATE;
        this.pointState = pointState;
        this.activeMenuItems = menuItems;
        resetMenuSizes();
        changeState(setpoiScreenIndex);
    }
    /**
     * Opens the plain map with the shorter menu; right soft returns to nextScreen because fromBack
     * is set.
     */
    public void showMenuScreen(Displayable nextScreen){
        this.nextScreen = nextScreen;
        this.fromBack = true;
        this.BACK_STATE =  BACK_SETPOINTFROMMAP;
        this.activeMenuItems = backMenuItems;
        resetMenuSizes();
        changeState(mainScreenIndex);
    }
    /**
     * Opens the map-view state, whose soft keys send MMS and return to nextScreen.
     */
    public void showSubScreen(Displayable nextScreen,int BACK_STATE){
        this.nextScreen = nextScreen;
        this.fromBack = true;
        this.BACK_STATE = BACK_STATE;
        this.activeMenuItems = menuItems;
        resetMenuSizes();
        changeState(mapViewScreenIndex);
    }
    /**
 * In the marker map state, recompute the cursor's screen position for the current map view.
 */
    private void updateCursorPosition()
    {
        // Only markerMapScreenIndex shows the location marker, so only there is the cursor
        // re-projected from cursorMapX and cursorMapY after a zoom. Pans shift cursorScreenX and
        // cursorScreenY directly.
        if (state == markerMapScreenIndex)
        {
            // The view centre is passed as the screen origin, the same convention buildPoiPoints
            // and buildRoutePoints use.
            int[] pixels = TileMath.toScreen(this.cursorMapX, this.cursorMapY, mapView.viewWidth / 2, mapView.viewHeight / 2, mapView);
            this.cursorScreenX = pixels[0];
            this.cursorScreenY = pixels[1];
        }
    }
	
    private void zoomInAdjust()
    {
    }
	
    /**
	 * Return to the plain map view with the default menu.
	 */
    public void clearMyCollection()
    {
        // fromBack false gives the main screen its menu and quick-search labels again.
        this.fromBack = false;
        this.BACK_STATE = BACK_SETPOINTFROMMAP;
        this.activeMenuItems = menuItems;
        resetMenuSizes();
        // Drops the POI and route data, so the map is shown with no overlays.
        releaseImages();
        changeState(mainScreenIndex);
    }
    /**
	 * Load the city's center coordinates.
	 */
    public void loadLocation()
    {
        try
        {
            // On failure the exception is printed and the previous centre stays.
            this.centerLon = CityStore.getInstance().getCityLongitude();
            this.centerLat = CityStore.getInstance().getCityLatitude();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
	
    /**
	 * initial everything needed.
	 * @param zoom
	 */
    public void initMap(int zoom)
    {
        // In the splash state this only loads the splash images and starts the worker; the run
        // loop calls initMap again after switching to the main state, which takes the full branch
        // below. Images are loaded only when null, so repeat calls reuse them.
        try
        {
            this.running = true;
            // The run loop calls changeState(mainScreenIndex) before initMap so that this test
            // fails and the map is built.
            if (state == splashScreenIndex)
            {
                zoomLevel = zoom;
                try
                {
                    if (this.welcomeImage == null)
                    {
                        welcomeImage = Image.createImage("/welcome.png");
                    }
					
                    if (this.logoImage == null)
                    {
                        logoImage = Image.createImage("/zi.png");
                    }
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
				
                // The worker is started once; later calls keep the running thread.
                if (this.worker == null)
                {
                    this.worker = new Thread(this);
                    worker.start();
                }
            } else
            {
                zoomLevel = zoom;
                this.bottomBarHeight = (fontHeight + 6);
                // The scale bar sits above the bottom bar on the right. With fontHeight 12,
                // scaleBarX = 240 - 10 - 40 = 190 and scaleBarY = 320 - 18 - 5 - 11 = 286.
                this.scaleBarX = (screenWidth - scaleBarMarginX - scaleBarWidth);
                this.scaleBarY = (screenHeight - bottomBarHeight - scaleBarMarginY - scaleBarHeight);
				
                //load zoom element and cursor image
                try
                {
                    // Each image is loaded only if still null, so calling initMap again does not
                    // reload them.
                    if (zoomInImage == null)
                    {
                        zoomInImage = Image.createImage("/zoomin.png");
                        zoomInWidth = zoomInImage.getWidth();
                        zoomInHeight = zoomInImage.getHeight();
                    }
					
                    if (zoomOutImage == null)
                    {
                        zoomOutImage = Image.createImage("/zoomout.png");
                    }
					
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
				
                try
                {
                    if (cursorImage == null)
                    {
                        cursorImage = Image.createImage("/cursorsimple.png");
                        cursorWidth = cursorImage.getWidth();
                        cursorHeight = cursorImage.getHeight();
                    }
					
                    if (targetImage == null)
                    {
                        targetImage = Image.createImage("/target.png");
                    }
                    if (this.noImage == null){
                        noImage = Image.createImage("/no.png");
                    }
                    if (this.leftArrowImage == null){
                        leftArrowImage = Image.createImage("/7.png");
                    }
                    if (this.rightArrowImage == null){
                        rightArrowImage = Image.createImage("/9.png");
                    }
                    if (this.compassImage == null){
                        compassImage = Image.createImage("/compass.png");
                    }
                    if (this.tipBackImage == null){
                        tipBackImage = Image.createImage("/tipback.png");
                    }
                    if (startImage == null)
                        startImage = Image.createImage("/start.png");
						
                    if (changeImage == null)
                        changeImage = Image.createImage("/change.png");
						
                    if (endImage == null)
                        endImage = Image.createImage("/end.png");
						
                    if (centerImage == null)
                        centerImage = Image.createImage("/center.png");
                    if (centerImage1 == null)
                        centerImage1 = Image.createImage("/center1.png");
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
				
                // If target.png could not be loaded, targetImage is null here and the outer catch
                // ends initMap before mapView is built.
                targetWidth = targetImage.getWidth();
                targetHeight = targetImage.getHeight();
				
                this.resetMenuSizes();
				
                // A fresh mapView is built from centerLon, centerLat and zoomLevel, so any pans or
                // zooms made since the last init are replaced.
                if (this.mapView != null)
                    this.mapView = null;
                mapView = new ZoomState(zoomLevel, this.centerLon, centerLat);
                // The view covers the screen minus the bottom bar: 240 by 302 with a 12 px font.
                mapView.viewWidth = screenWidth;
                mapView.viewHeight = screenHeight - bottomBarHeight;
                centerPixelX = mapView.viewWidth / 2;
                centerPixelY = mapView.viewHeight / 2;
				
                if (this.mapRenderer == null)
                    mapRenderer = new TileLoader(this);
				
                // The three images are created once with the first view size and kept for later
                // inits.
                if (mapImage == null)
                {
                    mapImage = Image.createImage(mapView.viewWidth, mapView.viewHeight);
                }
				
                // A new Graphics is taken each time so the drawing state starts over.
                mapGraphics = mapImage.getGraphics();
				
                if (this.bufferImage == null)
                {
                    bufferImage = Image.createImage(mapView.viewWidth, mapView.viewHeight);
                }
				
                bufferGraphics = bufferImage.getGraphics();
				
                if (this.dialogImage == null)
                {
                    dialogImage = Image.createImage(mapView.viewWidth, mapView.viewHeight);
                }
				
                dialogGraphics = dialogImage.getGraphics();
				
                mapGraphics.setColor(0xEFECE5);
				
                // Point pixels depend on mapView, so they are built only after it exists.
                buildPoiPoints();
                buildRoutePoints();
                zoomInAdjust();
				
                // The map is marked dirty and tiles are asked for at once, so the view starts
                // filling before the first key is released.
                mapDirty = true;
                mapRenderer.requestTiles(mapView);
                if (this.worker == null)
                {
                    this.worker = new Thread(this);
                    worker.start();
                }
				
                System.out.println("init over");
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
	
    private void onSplashFinished()
    {
    }
	
    /**
     * Clears both route endpoints so the next setStartPoint or setEndPoint acts as a first
     * setting.
     */
    public void clearPoints()
    {
        this.startCity = "";
        this.startName = "";
        this.startLonStr = "";
        this.startLatStr = "";
        this.startSet = false;
        this.endCity = "";
        this.endName = "";
        this.endLonStr = "";
        this.endLatStr = "";
        this.endSet = false;
    }
    
  
    /**
	 * getter for the map coordinate under the screen center
	 * @return
	 */
    private int[] getCenterPoint()
    {
        // Converts the view centre, where the cursor image is drawn, into map coordinates; element
        // 0 is longitude and element 1 latitude, as the callers use them.
        int[] useCenter = TileMath.toWorld(mapView.viewWidth / 2, mapView.viewHeight / 2, mapView);
        return useCenter;
    }
	
    private void onTipBarReset()
    {
    }
	
    private void drawLocateHint(Graphics g){
        drawCenteredMessage(g, "按0键定位到当前地点");
    }
    private void drawGpsSignalMsg(Graphics g){
        drawCenteredMessage(g, gpsWeakMsg);
    }
    private void drawGpsConnecting(Graphics g){
        drawTipBar(g, this.gpsConnectingMsg);
    }
    private void drawGpsNotConnected(Graphics g){
        drawCenteredMessage(g, "未连接到GPS");
    }
    private void drawLocateConfirm(Graphics g){
        drawCenteredMessage(g, "是否继续定位我的位置");
    }
    /**
     * The bar sits just above the bottom bar; the background image is drawn at every x from 0 to
     * screenWidth - 1, so a narrow image tiles into a full-width strip.
     */
    private void drawTipBar(Graphics g,String message){
        int startY = screenHeight - bottomBarHeight - 1 - tipBackImage.getHeight();
        for (int i = 0; i < screenWidth; i++)
            g.drawImage(tipBackImage,i, startY, Graphics.TOP
                        | Graphics.LEFT);
        g.setColor(0xFFFFFF);
        // The text is centred by measuring it with the same font used to draw it.
        g.drawString(gpsConnectingMsg, (screenWidth - this.font.stringWidth(gpsConnectingMsg)) / 2, startY + 2,
                     Graphics.TOP | Graphics.LEFT);
        
    }

    /**
* Set the location the map is centered on when it is next initialized.
*/
    public void setLocation(int lon, int lat)
    {
        // Only the stored centre changes; mapView keeps its position until the next initMap.
        this.centerLon = lon;
        this.centerLat = lat;
    }
	
    /**
     * centerPoi becomes the focused index and may be -1. poiPoints is not built here; initMap and
     * the POI jumps build it.
     */
    public void setPoiList(PointList points, int centerPoi)
    {
        poiList = points;
        poiIndex = centerPoi;
        poiFocusMode = true;
        // Clears the tiles of the previous view so they do not show under the new POIs.
        clearBackBuffer();
    }
	
    /**
     * Empty start or end labels are replaced with default text when the route is drawn.
     */
    public void setRouteList(PointList points, String start, String end)
    {
        this.routeList = points;
        startLabel = start;
        endLabel = end;
        // Clears the old tiles so the new route is not drawn over a stale map.
        clearBackBuffer();
    }
    
    /**
	 * caculation Pixels for all POIs
	 */
    private void buildPoiPoints()
    {
        // One pixel pair per list entry, in list order; when poiList is null the array is left as
        // it was.
        if (poiList != null)
        {
            int size = poiList.size();
            poiPoints = new int[size][2];
			
            for (int i = 0; i < size; i++)
            {
                PointInfo info = (PointInfo)poiList.get(i);
                int[] pixels = 
                    TileMath.toScreen(info.longitude, info.latitude,
                                      mapView.viewWidth / 2, mapView.viewHeight / 2, mapView);
					
                poiPoints[i][0] = pixels[0];
                poiPoints[i][1] = pixels[1];
					
            }
			
        }
    }
	
    /**
     * Positive amounts move the points right or down, matching the direction the map content
     * moved.
     */
    private void shiftPoiPoints(int moveLeft,int moveUp)
    {
        if ((poiPoints != null) && (poiPoints.length > 0))
        {
            for (int i = 0; i < poiPoints.length; i++)
            {
                poiPoints[i][0] = poiPoints[i][0] + moveLeft;
                poiPoints[i][1] = poiPoints[i][1] + moveUp;
            }
        }
    }
	
    /**
     * Same projection as buildPoiPoints, applied to the route list.
     */
    private void buildRoutePoints()
    {
        if (this.routeList != null)
        {
            int size = routeList.size();
            routePoints = new int[size][2];
			
            for (int i = 0; i < size; i++)
            {
                PointInfo info = (PointInfo)routeList.get(i);
                int[] pixels = 
                    TileMath.toScreen(info.longitude, info.latitude,
                                      mapView.viewWidth / 2, mapView.viewHeight / 2, mapView);
					
                routePoints[i][0] = pixels[0];
                routePoints[i][1] = pixels[1];
            }
        }
    }
	
    /**
     * Kept in step with shiftPoiPoints so route lines and POI pins stay on the panned tiles.
     */
    private void shiftRoutePoints(int moveLeft,int moveUp)
    {
        if ((routePoints != null) && (routePoints.length > 0))
        {
            for (int i = 0; i < routePoints.length; i++)
            {
                routePoints[i][0] = routePoints[i][0] + moveLeft;
                routePoints[i][1] = routePoints[i][1] + moveUp;
            }
        }
    }
	
    /**
     * Moves the marker's screen position by the same amount the map content moved.
     */
    private void moveCursor(int right, int down)
    {
        cursorScreenX = cursorScreenX + right;
        cursorScreenY = cursorScreenY + down;
    }
	
    private void cursorAdjust(int right,int down){
		
    }
	
    /**
	 * check the cursor hit with the POI point.
	 */
    private void checkCursorHit()
    {
        // Called every frame before painting; poiSelected starts false, so the info box disappears
        // as soon as no POI is under the cursor.
        this.poiSelected = false;
        if ((this.poiPoints != null) && (this.poiPoints.length > 0))
        {
            if (!poiFocusMode)
            {
                // An exact match on the centre is searched first, so a POI centred under the
                // cursor wins over an earlier POI whose hit box also covers it.
                boolean found = false;
                for (int i = 0; i < this.poiPoints.length; ++i)
                {
                    if ((centerPixelX == this.poiPoints[i][0])
                        && (centerPixelY == this.poiPoints[i][1]))
                    {
                        this.poiSelected = true;
                        this.selectedPoi = i;
						
                        this.selectedX = this.poiPoints[i][0];
                        this.selectedY = this.poiPoints[i][1];
                        found = true;
                        break;
                    }
                }
				
                if (!found)
                {
                    for (int i = 0; i < this.poiPoints.length; ++i)
                    {
                        // The box spans the pin image, which drawPois anchors at its bottom
                        // centre, plus 7 px of slack. With a 20 by 30 pin at (110,150) and the
                        // centre at (120,151), x must lie in (93,127) and y in (113,157), so it
                        // hits.
                        if ((centerPixelX > this.poiPoints[i][0]
                             - this.targetWidth / 2 - this.poiHitRadius)
                            && (centerPixelX < this.poiPoints[i][0]
                                + this.targetWidth / 2 + this.poiHitRadius)
                            && (centerPixelY > this.poiPoints[i][1]
                                - this.targetHeight - this.poiHitRadius)
                            && (centerPixelY < this.poiPoints[i][1]
                                + this.poiHitRadius))
                        {
                            this.poiSelected = true;
                            this.selectedPoi = i;
							
                            this.selectedX = this.poiPoints[i][0];
                            this.selectedY = this.poiPoints[i][1];
                            break;
                        }
                    }
                }
				
            } else
            {
                // In focus mode only the focused POI counts, and only when its pixel equals the
                // view centre; a POI jump centres the view on it before poiPoints is rebuilt.
                int i = this.poiIndex;
                if (this.poiIndex == -1)
                    i = 0;
                if ((centerPixelX == this.poiPoints[i][0])
                    && (centerPixelY == this.poiPoints[i][1]))
                {
                    this.poiSelected = true;
					
                    this.selectedX = this.poiPoints[i][0];
                    this.selectedY = this.poiPoints[i][1];
                }
            }
        }
		
        if (this.poiSelected)
        {
            // Runs on every frame that finds a selection, so the text is wrapped again each frame.
            showPoiInfo();
        }
    }
	
    /**
	 * Show the POI information.
	 */
    private void showPoiInfo()
    {
        // Builds the info box text and height. Example with a 12 px font and a 16 px tip image:
        // padding gives 8, two title lines give 32, one detail line gives 44, the last line gives
        // 56, and infoPageCount is ceil(56 / 16) = 4.
        int i = 0;
        PointInfo pInfo;
        if (this.poiFocusMode)
        {
            i = this.poiIndex;
            if (this.poiIndex == -1)
                i = 0;
            pInfo = (PointInfo)this.poiList.get(i);
        } else
        {
            i = this.selectedPoi;
            pInfo = (PointInfo)this.poiList.get(this.selectedPoi);
        }
        this.infoBoxHeight = this.infoPadding + this.infoPadding;
        // The title is numbered from 1, so entry 0 shows as "1." before its remark.
        this.poiTitle = "" + (i + 1) + "." + pInfo.remark;
        // With poiIndex -1 the list is unnumbered, so the remark is used alone.
        if (this.poiIndex == -1)
        {
            this.poiTitle = pInfo.remark;
        }
        wrapInfoLine();
        this.infoBoxHeight = this.infoBoxHeight
            + font.getHeight() * this.infoLineCount;
        this.hasDetail = false;
		
        // Null fields become empty strings. district, city and country fill the detail, address
        // and description that the add-to-favourites action saves.
        if (pInfo.district != null)
        {
            this.poiDetail = pInfo.district;
			
            wrapInfoText();
            this.infoBoxHeight = this.infoBoxHeight
                + font.getHeight() * this.infoDetailCount;
            this.hasDetail = true;
        } else
        {
            this.poiDetail = "";
        }
		
        if (pInfo.city != null)
        {
            this.poiAddress = pInfo.city;
        } else
        {
            this.poiAddress = "";
        }
		
        if (pInfo.country != null)
        {
            this.poiDescription = pInfo.country;
        } else
        {
            this.poiDescription = "";
        }
		
        this.infoBoxHeight = this.infoBoxHeight + font.getHeight();
        infoPageCount = this.infoBoxHeight / tipBackImage.getHeight();
        // Rounds up, so any remainder adds one more page.
        if (this.infoBoxHeight % tipBackImage.getHeight() != 0)
            infoPageCount++ ;
    }
	
    /**
* Wrap POI information to fit infobox.
*/
    private void wrapInfoLine()
    {
        try
        {
            // Usable text width inside the box; with the 180 px box and 4 px padding it is 172 px.
            int maxWidth = this.infoBoxWidth - (this.infoPadding + this.infoPadding);
            String lineBuffer = "";
			
            this.infoLineCount = 0;
            // Lines are first counted from the title's full width, rounded up, plus one for each
            // newline, and the array is sized from that count.
            this.infoLineCount = font.stringWidth(poiTitle) / maxWidth;
            if (font.stringWidth(poiTitle) % maxWidth != 0)
                this.infoLineCount++ ;
            for (int i = 0; i < poiTitle.length(); i++)
            {
                String chr = poiTitle.substring(i, i + 1);
                if ("\n".equals(chr))
                {
                    this.infoLineCount++ ;
                } 
            }
			
            this.infoLines = new String[this.infoLineCount];
            for (int i = 0; i < this.infoLines.length; i++)
            {
                this.infoLines[i] = "";
            }
			
            int pos = 0;
            // Characters are added one at a time. A newline starts the next line and is not
            // stored; a character that would pass maxWidth starts the next line with itself.
            for (int i = 0; i < poiTitle.length(); i++)
            {
                String chr = poiTitle.substring(i, i + 1);
                if ("\n".equals(chr))
                {
                    pos++ ;
                } else if (font.stringWidth(this.infoLines[pos] + chr) > maxWidth)
                {
                    pos++ ;
                    this.infoLines[pos] += chr;
                } else
                {
                    this.infoLines[pos] += chr;
                }
            }
			
            // infoLineCount ends as the index of the last used line, which drawInfoBox uses to
            // place the detail lines below the title.
            this.infoLineCount = pos;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
	
    private void wrapInfoText()
    {
        try
        {
            int maxWidth = this.infoBoxWidth - (this.infoPadding + this.infoPadding);
            // The same sizing as wrapInfoLine, but here a space starts a new line.
            this.infoDetailCount = font.stringWidth(poiDetail) / maxWidth;
            if (font.stringWidth(poiDetail) % maxWidth != 0)
                this.infoDetailCount++ ;
			
            for (int i = 0; i < poiDetail.length(); i++)
            {
                String chr = poiDetail.substring(i, i + 1);
                if (" ".equals(chr))
                {
                    this.infoDetailCount++ ;
                }
            }
			
            this.infoDetailLines = new String[this.infoDetailCount];
            for (int i = 0; i < this.infoDetailLines.length; i++)
            {
                this.infoDetailLines[i] = "";
            }
			
            int pos = 0;
            // A space starts the next line and is dropped; infoDetailCount keeps the array length
            // rather than the last index.
            for (int i = 0; i < poiDetail.length(); i++)
            {
                String chr = poiDetail.substring(i, i + 1);
                if (" ".equals(chr))
                {
                    pos++ ;
                } else if (font.stringWidth(this.infoDetailLines[pos] + chr) > maxWidth)
                {
                    pos++ ;
                    this.infoDetailLines[pos] += chr;
                } else
                {
                    this.infoDetailLines[pos] += chr;
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Never returns: each pass of the loop is one frame, or a wait on lock while paused, and any
     * exception is printed and the next pass continues.
     */
    public void run()
    {
        
        // GameCanvas gives a Graphics for its off-screen buffer, which flushGraphics copies to the
        // display; paintFrame also runs on the event thread from pointerPressed and the zoom
        // methods, and it draws through this same object.
        screenGraphics = getGraphics();
 
       while (true){
           try
           {
               if (this.running)
               {
                   this.frameStart = System.currentTimeMillis();
				
                   if (state == splashScreenIndex)
                   {
                       try
                       {
                           // The test uses the value before the increment, so the first branch
                           // runs on the frame after splashTicks has counted past 100.
                           if (this.splashTicks++ > this.splashTotalSeconds)
                           {
                               if (this.splashPending) {
                                   try {
                                       paintFrame();

                                       fetchTile();
					
                                       splashPending = false;
                                   }catch (Exception e){}
                               }
                               // The state must leave splash before initMap, or initMap would take
                               // its splash branch again.
                               changeState(mainScreenIndex);
                               onSplashFinished();
					
                               initMap(zoomLevel);
                               // Showing the current canvas again makes the host send hideNotify.
                               if (GlobalConfig.display.getCurrent() != this)
                                   ScreenManager.show(GlobalConfig.display,this);
                               //reset welcome buffer image
                               welcomeImage = null;
					
                               mapDirty = true;
                               mapRenderer.requestTiles(mapView);
					
                               paintFrame();
                           } else if (this.splashPending
                                      && this.splashTicks > this.splashTotalSeconds
                                      / (this.splashSteps - this.splashStep + 1))
                           {
                               try {
                                   this.splashStep++;
                                   if (this.splashStep > this.splashSteps)
                                       this.splashStep = splashSteps;
                                   paintFrame();
                                   fetchTile();
                               }catch(Exception e){}
                           }
		
                       } catch (Exception e)
                       {
                           e.printStackTrace();
                       }
				
                       // Drawn every splash frame, so the splash image is redrawn even when no
                       // step changes.
                       drawVersion();
                       
                   } else
                   {
                       // keyAction stays nonzero while a key or the pointer is held; keyReleased
                       // and pointerReleased set it to 0. A held direction key therefore pans by
                       // GlobalConfig.panStep on every frame. commandHandled is set by handleCommand
                       // when the current state consumed the key, and it stops that key from also
                       // panning.
                       if (this.keyAction == 0);
                       if (this.keyAction != 0 && !this.commandHandled)
                           if (this.isMapState())
                           {
                               panByKey(this.keyAction);
                           }
					
                       if (this.mapDirty)
                           ;
					
                       // Selection is worked out before painting so the info box matches this
                       // frame's map.
                       this.checkCursorHit();
                       paintFrame();
					
                       // Tiles are asked for only on a frame with no key or pointer held, so a
                       // long pan sends one request when it stops rather than one per frame.
                       if (this.keyAction == 0)
                           if (this.mapDirty)
                           {
                               mapRenderer.requestTiles(mapView);
                               mapDirty = false;
                           }
                   }
				
                   this.frameTime = System.currentTimeMillis() - this.frameStart;
                   // Sleeps for the rest of the 40 ms frame: a frame that took 15 ms sleeps 25 ms,
                   // and a slower frame does not sleep.
                   if (this.frameTime < this.frameDelay)
                       try
                   {
                       Thread.sleep(this.frameDelay - this.frameTime);
                   } catch (InterruptedException e)
                   {
                       e.printStackTrace();
                   }
               } else
               {
				
                   // While running is false, after hideNotify, the loop parks on lock until
                   // showNotify calls notifyAll. running is read again under lock, since a
                   // showNotify that came before this thread took lock notified no one.
                   synchronized (lock)
                   {
				
                       try
                       {
                           if (!this.running)
                               lock.wait();
                       } catch (InterruptedException e)
                       {
                           e.printStackTrace();
                       }
                   }
               }
           } catch (Exception e)
           {
               e.printStackTrace();
               System.out.println("error in main run() = " + e.toString());
           }
       }
   }
    /**
     * This makes one HTTP request and discards the result; in MIDP the request is sent when the
     * first header is read. Failures propagate to the caller, and the splash callers swallow them,
     * after the connection is closed.
     */
    private void fetchTile() throws IOException {
        // The third argument of Connector.open asks for timeout exceptions, so a stalled request
        // fails instead of blocking the splash forever.
        httpConnection = (HttpConnection)Connector
            .open(
                  "http://tiles.example:22283/jimg/5/0501/0814/5498072991104.png",
                  Connector.READ_WRITE, true);
        try {
            httpConnection.getHeaderField("Content-Length");
        } finally {
            // Closed in finally, so the connection is released even when reading the header
            // throws.
            httpConnection.close();
            httpConnection = null;
        }
    }
    /**
     * These are the states in which direction keys and drags pan the map and zoom buttons respond.
     * markerMapScreenIndex counts only while its help overlay is hidden.
     */
    private boolean isMapState(){
        return (state == setEndPointScreenIndex)||(state == setStartPointScreenIndex)||
			(state == setpoiScreenIndex)||(state == mainScreenIndex)
            ||(state == mapViewScreenIndex) ||
            ((state == markerMapScreenIndex) && !showingHelp) ;
    }

    /**
     * Step 1 draws the welcome image and the build tag over it; step 2 clears the screen to black
     * and centres the logo. A null image draws nothing, but the full screen is still flushed.
     */
    private void drawVersion()
    {
        //splash screen version info	
        try
        {
            switch (splashStep)
            {
            case 1:
                if (welcomeImage != null)
                {
                    screenGraphics.drawImage(welcomeImage,0, 0, Graphics.TOP | Graphics.LEFT);
                    drawBuildTag();
                }
                break;
            case 2:
                if (logoImage != null)
                {
                    screenGraphics.setClip(0, 0, screenWidth, screenHeight);
                    screenGraphics.setColor(0x000000);
                    screenGraphics.fillRect(0, 0, screenWidth, screenHeight);
                    screenGraphics.drawImage(logoImage,
					                                    (screenWidth - logoImage.getWidth()) / 2,
					                                    (screenHeight - logoImage.getHeight()) / 2,
					                                    Graphics.TOP | Graphics.LEFT);
                }
                break;
            default:
                break;
            }
			
            // The clip is reset before flushing because the build tag leaves it set to its last
            // glyph.
            screenGraphics.setClip(0, 0, this.screenWidth, this.screenHeight);
            flushGraphics(0, 0, screenWidth, screenHeight);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Draws the tag text glyph by glyph from image resources, starting at (48,278) and moving
     * right by each glyph's width; each glyph is clipped to its own box first.
     */
    private void drawBuildTag(){
        int sX = 48;
        int sY = 278;
        if (this.screenWidth == 176 && this.screenHeight == 208)
        {
        }
        
        try
        {
            Image image_v = null;
            Image image_R = null;
            Image image_build = null;
            Image image_num = null;
            Image image_dot = null;
            
            image_v = Image.createImage("/v.png");
            image_R = Image.createImage("/R.png");
            image_build = Image.createImage("/build.png");
            image_num = Image.createImage("/logoNum.png");
            image_dot = Image.createImage("/dot.png");
            
            Image[] img_arr = null;
            // logoNum.png holds ten digit glyphs side by side, so one digit is a tenth of its
            // width; a 60 px strip gives 6 px per digit.
            int perNumWidth = image_num.getWidth() / 10;
            int num = 0;
            
            StringBuffer tag = new StringBuffer();
            String build = "v2.1.01R build 090514";
            for (int i = 0; i < build.length(); i++)
            {
                char c = build.charAt(i);
                if (c == 'v')
                {
                    tag.append(c);
                    screenGraphics.setClip(sX, sY, image_v.getWidth(),
					                                    image_v.getHeight());
                    screenGraphics.drawImage(image_v, sX, sY,
					                                    Graphics.TOP | Graphics.LEFT);
                    sX += image_v.getWidth();
                } else if (c == 'R')
                {
                    tag.append(c);
                    screenGraphics.setClip(sX, sY, image_R.getWidth(),
					                                    image_R.getHeight());
                    screenGraphics.drawImage(image_R, sX, sY,
					                                    Graphics.TOP | Graphics.LEFT);
                    sX += image_R.getWidth();
                } else if (c == ' ')
                {
                    // This branch draws the whole " build " word as one image. With the space at
                    // index 8, i becomes 14 here and 15 after the loop increment, the first
                    // character after that word.
                    tag.append(" build ");
                    screenGraphics.setClip(sX, sY, image_build.getWidth(),
					                                    image_build.getHeight());
                    screenGraphics.drawImage(image_build, sX, sY,
					                                    Graphics.TOP | Graphics.LEFT);
                    sX += image_build.getWidth();
					
                    // skip the "build " text, it is drawn as one image
                    i += 6;
                } else if (c == '.')
                {
                    tag.append(c);
						
                    screenGraphics.setClip(sX, sY, image_dot.getWidth(),
					                                    image_dot.getHeight());
                    screenGraphics.drawImage(image_dot, sX, sY,
					                                    Graphics.TOP | Graphics.LEFT);
                    sX += image_dot.getWidth();
                } else if (c == '0' || c == '1' || c == '2' || c == '3'
                           || c == '4' || c == '5' || c == '6' || c == '7'
                           || c == '8' || c == '9')
                {
                    tag.append(c);
                    // The digit character is turned into its value to index the glyph strip.
                    num = Integer.parseInt(c + "");
						
                    // digits are cut out of a strip of ten glyphs
                    screenGraphics.setClip(sX, sY, perNumWidth,
					                                    image_num.getHeight());
                    // The strip is shifted left by num glyph widths so the wanted glyph lands in
                    // the clip: digit 3 with 6 px glyphs draws the strip at sX - 18, showing strip
                    // columns 18 to 23.
                    screenGraphics.drawImage(image_num, sX - num
					                                    * perNumWidth, sY,
					                                    Graphics.TOP | Graphics.LEFT);
                    sX += perNumWidth;
						
                }
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Draws one frame in layers, each over the last: map, POIs and info box, zoom buttons, route,
     * compass, cursor, scale bar, marker, cache size, state dialog, toast, then zoom buttons again
     * with menus and the bottom bar; the result is flushed unless the help overlay did its own
     * flush.
     */
    private void paintFrame()
    {
        try
        {
            // The splash state shows only the splash images on white; none of the map images exist
            // yet.
            if (state == splashScreenIndex)
            {
                screenGraphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                screenGraphics.setColor(0xffffff);
                screenGraphics.fillRect(0, 0, screenWidth, screenHeight);
				
                drawVersion();
                return;
            }
            // The font is set on both Graphics each frame because other draw calls share them.
            screenGraphics.setFont(this.font);
            mapGraphics.setFont(this.font);
            screenGraphics.drawImage(mapImage,
			                            0, 0,
			                            Graphics.TOP | Graphics.LEFT);
            // POIs and the info box are drawn before the route, so route lines and labels cover
            // them where they overlap.
            drawPoiInfo(screenGraphics);
            drawZoomButtons(screenGraphics);
            drawRouteLine(screenGraphics);
            drawCompass(screenGraphics);
            // The cursor is centred in the view area, on the same centre pixel checkCursorHit
            // tests.
            screenGraphics.drawImage(cursorImage, (mapView.viewWidth - cursorWidth) / 2,
			                            (mapView.viewHeight - cursorHeight) / 2,
			                            Graphics.TOP | Graphics.LEFT);
            drawScaleBar(screenGraphics);

            if (state == markerMapScreenIndex) {
                drawLocationMarker(screenGraphics);
            }
			
            // The cache size readout appears only while both configuration flags are set.
            if (GlobalConfig.pendingFlag && GlobalConfig.enabledFlag)
            {
                drawCacheSize(screenGraphics);
            }
			
            switch (state)
            {
            case exitConfirmScreenIndex:
                drawExitDialog(screenGraphics);
                break;
            case setPointTypeScreenIndex:
                drawCategoryDialog(screenGraphics);
                break;
            case setStartPointScreenIndex:
            case setEndPointScreenIndex:
                drawStateMessage(screenGraphics,state);
                break;
            case showTipBarScreenIndex:
                drawLocateHint(screenGraphics);
                break;
            case messageScreenIndex:
                drawGpsSignalMsg(screenGraphics);
                break;
            case cmwapScreenIndex:
                drawConnectionDialog(screenGraphics);
                break;
            case clearCacheScreenIndex:
                // The three cache states share one dialog and differ only in the message set here
                // each frame.
                this.clearCacheMsg = "是否要清除地图缓存?";
                drawClearCacheDialog(screenGraphics);
                break;
            case clearingScreenIndex:
                this.clearCacheMsg = "正在清除中...";
                drawClearCacheDialog(screenGraphics);
                break;
            case clearCompleteScreenIndex:
                this.clearCacheMsg = "清除完毕";
                drawClearCacheDialog(screenGraphics);
                break;
            case gpsNotConnectedScreenIndex:
                drawGpsNotConnected(screenGraphics);
                break;
            case locateConfirmScreenIndex:
                drawLocateConfirm(screenGraphics);                
                break;
            default:
                break;
            }
			
            // The toast counts frames, so 100 ticks last about 4 seconds at the 40 ms frame rate.
            if (showToast)
                if (this.toastTicks++ < this.slideShowTotalTicks)
                {
                    drawGpsConnecting(screenGraphics);
                } else
                {
                    this.showToast = false;
                    this.toastTicks = 0;
                }
			
            // With the help overlay up, the zoom buttons are left off so they do not appear over
            // it.
            if (state == markerMapScreenIndex && showingHelp)
            {
                drawMenus(screenGraphics);
            } else
            {
                drawZoomButtons(screenGraphics);
                drawMenus(screenGraphics);
            }
			
            // With the marker map's help overlay shown, drawLocationMarker has already flushed the
            // map area, so no full flush is done here.
            if (state != markerMapScreenIndex || !showingHelp)
            {
                flushGraphics(0, 0, this.screenWidth, this.screenHeight);
            }
            
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
	
    /**
     * mapGraphics is null until initMap, so calls made before then change nothing. The fill uses
     * the same background colour as the strips uncovered by a pan.
     */
    private void clearBackBuffer()
    {
        if (mapGraphics != null)
        {
            mapGraphics.setClip(0, 0, mapView.viewWidth, mapView.viewHeight);
            mapGraphics.setColor(0xEFECE5);
            mapGraphics.fillRect(0, 0, mapView.viewWidth, mapView.viewHeight);
				
        }
    }
    /**
     * The target image is centred on the marker point with its bottom 3 px below it; the label is
     * centred in a 74 by 50 box that starts 18 px right of and 30 px above the point.
     */
    private void drawLocationMarker(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        if (this.targetImage != null) {
            g.drawImage(targetImage, 
                        cursorScreenX - targetImage.getWidth() / 2, 
                        cursorScreenY -  targetImage.getHeight()
                        + 3, 
                        Graphics.TOP | Graphics.LEFT);
            }
        if (this.markerImage != null) {
            g.drawImage(markerImage, 
                        this.cursorScreenX  , 
                        this.cursorScreenY - 34  , 
                        Graphics.TOP | Graphics.LEFT);
        }
        if (this.cursorLabelImage != null) {
            int xOffset = 18;
            int yOffset = -30;
            int w = 74;
            int h = 50;
            g.drawImage(cursorLabelImage, 
                        cursorScreenX + xOffset + (w - cursorLabelImage.getWidth()) / 2, 
                        cursorScreenY + yOffset + (h-cursorLabelImage.getHeight()) / 2, 
                        Graphics.TOP | Graphics.LEFT);
            }
        if (this.showingHelp) {
            // The overlay darkens the whole screen, then the tip and overlay images are centred in
            // the view area.
            fillTranslucent(g, 0, 0,screenWidth, screenHeight);
            if (this.tipImage != null) {
                g.drawImage(tipImage,  
                            (mapView.viewWidth - tipImage.getWidth()) / 2, 
                            (mapView.viewHeight - tipImage.getHeight()) / 2, 
                            Graphics.TOP | Graphics.LEFT);
            }
            g.drawImage(mapOverlayImage, 
                        (mapView.viewWidth - mapOverlayImage.getWidth()) / 2, 
                        (mapView.viewHeight-mapOverlayImage.getHeight()) / 2, 
                        Graphics.TOP | Graphics.LEFT);
            flushGraphics(0, 0, mapView.viewWidth, mapView.viewHeight);
        }
    }
    
    /**
     * One row of ARGB pixels is passed with scan length 0, so drawRGB repeats that row for every
     * line of the height; alpha 0x9A out of 255 covers the area at about 60 percent.
     */
    public static void fillTranslucent(Graphics g, int x, int y, int width, int height)
    {
        int[] arr= new int[width];
        for(int i=0;i<arr.length; i++)
        {
            arr[i] = 0x9A181818;
        }
        g.drawRGB(arr, 0, 0, x, y,width, height, true);
    }
	
    private void drawClearCacheDialog(Graphics g)
    {
        drawCenteredMessage(g,this.clearCacheMsg);
    }
	
    private void drawConnectionDialog(Graphics g)
    {
        drawCenteredMessage(g,this.currentConnectionMsg);
    }
	
    /**
     * Runs on the event thread for each key press and acts on keyAction according to state. Any
     * state-changing action here goes through changeState, which resets keyAction.
     */
    private void handleCommand()
    {
        // Any key clears POI focus mode, so checkCursorHit goes back to testing every POI.
        if (poiList != null)
            this.poiFocusMode = false;
        this.commandHandled = false;
		
        switch (state)
        {
        case mainScreenIndex:
            switch (this.keyAction)
            {
            case fireAction:
                // middleLabel is empty when fromBack is set, so fire then does not start a local
                // search.
                if(!this.middleLabel.equals("")){
                    this.searchLocal();
                }
                this.commandHandled = true;
                break;
            case leftSoftAction:
                if (state == mainScreenIndex)
                {
                    this.mainMenuFocus = 0;
                    changeState(mainMenuIndex);
                    this.commandHandled = true;
                }                        
                // keyAction is cleared so handleZoomKey and the run loop do not act on the same
                // press.
                this.resetKeyState();
                break;
            case rightSoftAction:
                if (this.fromBack) {//only when menu screen back to this screen
                    System.out.println("viewmap of backScreen");
                    this.fromBack = false;
                    this.activeMenuItems = menuItems;
                    this.resetMenuSizes();
                    changeState(mainScreenIndex);
                    // The state is reset before nextScreen is shown, so the canvas is back on the
                    // plain main screen next time it appears.
                    ScreenManager.show(GlobalConfig.display, nextScreen);
                    this.releaseImages();
                    this.commandHandled = true;
                }
                break;
            default:
                break;
            }
            break;
        case mainMenuIndex:
        case subMenuIndex:
            switch (this.keyAction)
            {
            case downAction:
                if (state == mainMenuIndex)
                {
                    // Focus wraps around: with seven items, down from index 6 goes to 0 and up
                    // from 0 goes to 6.
                    this.mainMenuFocus++ ;
					
                    if (this.mainMenuFocus > activeMenuItems.length - 1)
                    {
                        this.mainMenuFocus = 0;
                    }
                    this.commandHandled = true;
                } else if (state == subMenuIndex)
                {
                    this.subMenuFocus++ ;
					
                    if (this.subMenuFocus > this.subMenuItems.length - 1)
                    {
                        this.subMenuFocus = 0;
                    }
                    this.commandHandled = true;
                }
                break;
            case leftAction:
                if (state == subMenuIndex)
                {
                    changeState(mainMenuIndex);
                    // Going back to the main menu leaves its focus on the row that opened the sub
                    // menu.
                    this.mainMenuFocus = this.subMenuTrigger[0];
                    this.commandHandled = true;
                }
                break;
            case rightAction:
                // Right opens the sub menu only when the focus is on the trigger row.
                if (state == mainMenuIndex)
                    if (this.mainMenuFocus == this.subMenuTrigger[0])
                {
                    changeState(subMenuIndex);
                    this.subMenuFocus = 0;
                    this.commandHandled = true;
                }
                break;
            case fireAction:
            case leftSoftAction:
                if (state == mainMenuIndex)
                {
                    this.handleMainMenuSelect();
                    this.commandHandled = true;
                } else if (state == subMenuIndex)
                {
                    this.handleSubMenuSelect();
                    this.commandHandled = true;
                }
                break;
            case rightSoftAction:
                // The right soft key closes either menu and goes back to the map.
                changeState(mainScreenIndex);
                this.commandHandled = true;
                break;
            case upAction:
                if (state == mainMenuIndex)
                {
                    this.mainMenuFocus-- ;
					
                    if (this.mainMenuFocus < 0)
                    {
                        this.mainMenuFocus = activeMenuItems.length - 1;
                    }
                    this.commandHandled = true;
                } else if (state == subMenuIndex)
                {
                    this.subMenuFocus-- ;
					
                    if (this.subMenuFocus < 0)
                    {
                        this.subMenuFocus = this.subMenuItems.length - 1;
                    }
                    this.commandHandled = true;
                }
                break;
            default:
                break;
            }
            // Every menu key ends with keyAction cleared, so the run loop never pans while a menu
            // is open.
            this.resetKeyState();
            break;
        case exitConfirmScreenIndex:
            switch (this.keyAction)
            {
            case fireAction:
            case leftSoftAction:
                this.exitApp();
                this.commandHandled = true;
                break;
            case rightSoftAction:
                // The net result is the main screen; the menu state in between only sets labels
                // that are replaced at once.
                changeState(mainMenuIndex);
                this.resetKeyState();
                changeState(mainScreenIndex);
                this.commandHandled = true;
                break;
            default:
                break;
            }
            break;
        case setPointTypeScreenIndex:
            switch (this.keyAction)
            {
            case fireAction:
            case leftSoftAction:
                // Every key in this state releases images, including keys that have no case. Fire
                // and leftSoftAction choose BACK_BSINPUT; rightSoftAction chooses BACK_DRIVERNAVI.
                pointStateHandle(BACK_BSINPUT);
                changeState(mainScreenIndex);
                this.commandHandled = true;
                break;
            case rightSoftAction:
                pointStateHandle(BACK_DRIVERNAVI);
                changeState(mainScreenIndex);
                this.commandHandled = true;
                break;
            default:
                break;
            }
            this.releaseImages();
            break;
        case setStartPointScreenIndex:
            switch (this.keyAction)
            {
            case fireAction:
            case leftSoftAction:
                // Confirms overwriting the start already set; setStartPoint records the current
                // centre again.
                setStartPoint();
                this.commandHandled = true;
                break;
            case rightSoftAction:
                changeState(mainMenuIndex);
                this.commandHandled = true;
                break;
            default:
                break;
            }
            break;
        case setEndPointScreenIndex:
            switch (this.keyAction)
            {
            case fireAction:
            case leftSoftAction:
                setEndPoint();
                this.commandHandled = true;
                break;
            case rightSoftAction:
                changeState(mainMenuIndex);
                this.commandHandled = true;
                break;
            default:
                break;
            }
            break;
        case setpoiScreenIndex:
            switch (this.keyAction)
            {
            case fireAction:
                System.out.println("SET_STATE = " + this.pointState);
                // pointState, set by the show* entry point, decides which endpoint fire records;
                // any other value does nothing.
                if (this.pointState == BACK_POINTSTATE_FOR_END)
                {
                    setEndPoint();
                    this.commandHandled = true;
                } else if (this.pointState == BACK_POINTSTATE_FOR_START)
                {
                    setStartPoint();
                    this.commandHandled = true;
                }
                break;
            case rightSoftAction:
                if (fromBack)//only when choice set in other screen back to map screen
                {
                    this.fromBack = false;
                    ScreenManager.show(GlobalConfig.display, this.nextScreen);
                    this.releaseImages();
                    this.commandHandled = true;
                }
                break;
            default:
                break;
            }
            break;
        case mapViewScreenIndex:
        case markerMapScreenIndex:
            switch (this.keyAction)
            {
            case fireAction:
                if (state == markerMapScreenIndex) {
                    // Fire only switches the help overlay, and only on the marker map.
                    showingHelp = !showingHelp;
                }
                break;
            case leftSoftAction:
                // The left label is compared by text, so this acts only while setMenuLabels has
                // put the MMS label there.
                if ("发送彩信".equals(leftLabel)) {
                    sendMessage();
                }
                break;
            case rightSoftAction:
                this.fromBack = false;
                ScreenManager.show(GlobalConfig.display, nextScreen);
                // After handing back to nextScreen, the next return target becomes backScreen if
                // one was set.
                if (backScreen != null)
                {
                    nextScreen = backScreen;
                    backScreen = null;
                } 
                this.releaseImages();
                this.commandHandled = true;
                changeState(mainScreenIndex);
                break;
            default:
                break;
            }
            break;
        case showTipBarScreenIndex:
            switch (this.keyAction)
            {
            case rightSoftAction:
                // Both keys return with locateMode 1; key 0 also clears the map image so it is
                // redrawn from fresh tiles.
                GlobalConfig.locateMode = 1;
                changeState(returnState);
                this.commandHandled = true;
                break;
            case key0Action:
                GlobalConfig.locateMode = 1;
                this.clearBackBuffer();
                changeState(returnState);
                onTipBarReset();
                this.commandHandled = true;
                break;
            default:
                break;
            }
            break;
        case messageScreenIndex:
            switch (this.keyAction)
            {
            case rightSoftAction:
                changeState(returnState);
                this.commandHandled = true;
                break;
            default:
                break;
            }
            break;
        case cmwapScreenIndex:
            switch (this.keyAction)
            {
            // Queued requests are reset before the connection type changes. The choice is stored
            // under contype (2 here, 1 for rightSoftAction) and mirrored in
            // GlobalConfig.connectionType, which drawCenteredMessage reads.
            case leftSoftAction:
                try
                {                       
                    RequestManager.getInstance().reset();
                    RmsImageCache.getInstance().putEntry("contype", new byte[]{2});
                    GlobalConfig.connectionType = 2;                                 
                    this.commandHandled = true;
                    changeState(mainScreenIndex);
                    mapRenderer.requestTiles(mapView);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case rightSoftAction:
                try
                {
                    RequestManager.getInstance().reset();
                    RmsImageCache.getInstance().putEntry("contype", new byte[]{1});
                    GlobalConfig.connectionType = 1;                                
                    this.commandHandled = true;
                    changeState(mainScreenIndex);
                    mapRenderer.requestTiles(mapView);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            default:
                break;
            }
            break;
        case clearCacheScreenIndex:
            switch (this.keyAction)
            {
            case leftSoftAction:
                // The state moves to clearing before the stores are reset, so the run loop can
                // draw the clearing message while resetStores works on this thread.
                changeState(clearingScreenIndex);
				
                System.out.println("clear all RMS");
                RmsImageCache.getInstance().resetStores();
                break;
            case rightSoftAction:
                // Returning from either cache screen reopens the sub menu, which is where the
                // clear-cache dialog is left from.
                changeState(subMenuIndex);
                break;
            default:
                break;
            }
            break;
        case clearCompleteScreenIndex:
            switch (this.keyAction)
            {
            case rightSoftAction:
                changeState(subMenuIndex);
                break;
            default:
                break;
            }
            break;
        case gpsNotConnectedScreenIndex:
            switch (this.keyAction)
            {
            case rightSoftAction:
                changeState(returnState);
                this.commandHandled = true;
                break;
            default:
                break;
            }
            break;
        case locateConfirmScreenIndex:
            switch (this.keyAction)
            {
            case fireAction:
            case leftSoftAction:
                // This records when locating began and sets GlobalConfig.locateMode to 2. The
                // tip-bar screen's handlers set it back to 1.
                this.lockStartTime = System.currentTimeMillis();
                this.locating = true;
                GlobalConfig.locateMode = 2;
                changeState(returnState);
                this.commandHandled = true;
                break;
            case rightSoftAction:
                // Declining clears both locating flags and leaves locateMode as it was.
                cancelled = false;
                this.locating = false;
                changeState(returnState);
                this.commandHandled = true;
                break;
            default:
                break;
            }
            break;
        default:
            break;
        }
    }
	
    /**
     * The snapshot in dialogImage holds the map, POIs, route, scale bar and marker, but no menus
     * or bottom bar. SendMmsForm receives the image itself.
     */
    private void sendMessage()
    {
        // The snapshot is drawn first, so the image handed to the form holds the current map.
        drawMenusBuffer();
        SendMmsForm message = new SendMmsForm("发送彩信", this.dialogImage, this.mainScreen);
        ScreenManager.show(GlobalConfig.display, message);
        // The state changes only when called from the main menu; the map-view soft key leaves its
        // state as it is.
        if (state == mainMenuIndex)
            changeState(mainScreenIndex);
    }
	
    /**
     * Acts on the focused main menu item. The sub-menu trigger is checked by index first, and the
     * rest by label text, so backMenuItems shares the same handlers.
     */
    private void handleMainMenuSelect()
    {
        if (this.mainMenuFocus == this.subMenuTrigger[0])
        {
            changeState(subMenuIndex);
            this.subMenuFocus = 0;
            resetKeyState();
        }
        String s = this.activeMenuItems[mainMenuFocus];
        if (s.equals("周边查找"))
        {
            // Nearby search is centred on the map point under the cursor, and routeCursor records
            // it for a later highlight.
            int[] centerPoint = getCenterPoint();
            routeCursor = new int[2];
            setRouteCursor(centerPoint);
            MainMenuScreen.nearbyScreen = new NearbySearchForm("周边查找(" + CityStore.getInstance().getCityName() + ")",
                                                               centerPoint[0] + "",
                                                               centerPoint[1] + "", mainScreen);
            ScreenManager.show(GlobalConfig.display, MainMenuScreen.nearbyScreen);
            releaseImages();
        }
        else if (s.equals("添加收藏"))
        {
            int[] centerPoint = getCenterPoint();
            String title = "我的保存点";
            String detail = null;
            String address = null;
            String country = null;
            // With a POI selected, its details are saved. The number prefix is cut at the first
            // '.', so "3.Station" becomes "Station"; with routeHighlight the cut is at the first
            // newline.
            if (this.poiSelected)
            {
                title = this.poiTitle;
					
                int startPos = this.poiTitle.indexOf('.');
                if (this.routeHighlight)
                    startPos = this.poiTitle.indexOf("\n");
                if (startPos >= 0)
                {
                    title = this.poiTitle.substring(startPos + 1);
                }
					
                detail = this.poiDetail;
                address = this.poiAddress;
                country = this.poiDescription;
            }
			
            if (detail == null)
            {
                detail = "";
            }
            if (address == null)
            {
                address = "";
            }
            if (country == null)
            {
                country = "";
            }
				
            RecordEditScreen addCollection = new RecordEditScreen("添加收藏",
				                                               mainScreen, 
				                                               "p",
				                                               title, 
				                                               detail, 
				                                               address, 
				                                               country, 
				                                               centerPoint[0] + "", 
					                                               centerPoint[1] + "");
			
            // The state goes back to the main screen before any form is shown, so the map is ready
            // when that form returns.
            this.changeState(mainScreenIndex);

            // When the favourites store already holds listLimit records, a ConfirmDialog is shown
            // instead of the edit screen; it is given both this canvas and the edit screen.
            // recordCount is read after the second open call.
            if (RecordCache.openWithLimit("MyCollection", GlobalConfig.listLimit).getRecentRecords() != null)
            {
                RecordCache.openWithLimit("MyCollection", GlobalConfig.listLimit).close();
                if (RecordCache.recordCount == GlobalConfig.listLimit)
                {
                    ConfirmDialog ia = new ConfirmDialog("信息提示", mainScreen,
				                                               addCollection, GlobalConfig.favoritesFullAlert);
                    ScreenManager.show(GlobalConfig.display, ia);
                    return;
                }
            }
            ScreenManager.show(GlobalConfig.display, addCollection);
        } 
        else if (s.equals("设为起点"))
        {
            // The first setting records the point at once; a repeat goes through a yes/no dialog
            // whose fire key calls setStartPoint.
            if (this.startSet == false)
            {
                setStartPoint();
            } else
            {
                changeState(setStartPointScreenIndex);
            }
        } 
        else if (s.equals("设为终点"))
        {
            if (this.endSet == false)
                setEndPoint();
            else
                changeState(setEndPointScreenIndex);
        }
        else if (s.equals("发送彩信"))
        {
            sendMessage();
        } else if (s.equals("更多选项"))
        {
            changeState(subMenuIndex);
            this.subMenuFocus = 0;
        } 
        else if (s.equals("退出系统"))
        {
            changeState(exitConfirmScreenIndex);
        }
    }
    /**
     * Draws the MMS snapshot into dialogImage; mapImage and dialogImage have the same size, so the
     * centring offset is 0.
     */
    private void drawMenusBuffer()
    {
        this.dialogGraphics.setFont(this.font);
        this.dialogGraphics.drawImage(this.mapImage,
		                                    (this.dialogImage.getWidth() - this.mapImage.getWidth()) / 2,
		                                    (this.dialogImage.getHeight() - this.mapImage.getHeight()) / 2,
		                                    Graphics.TOP | Graphics.LEFT);
        drawPoiInfo(this.dialogGraphics);
        drawRouteLine(this.dialogGraphics);
        drawScaleBar(this.dialogGraphics);
        if (state == markerMapScreenIndex) {
            drawLocationMarker(dialogGraphics);
        }
    }
	
    /**
     * operation is the 1-based position of the focused sub menu item. Each case opens another
     * screen and then resets the canvas to the main screen, so it returns to the plain map.
     */
    private void handleSubMenuSelect()
    {
        int operation = 1 + this.subMenuFocus;
        switch (operation)
        {
        case 1:
        {
            MainMenuScreen mainMenuScreen = new MainMenuScreen(this.mainScreen);
            // The new menu screen is also stored in GlobalConfig.mainCanvas.
            GlobalConfig.mainCanvas = mainMenuScreen;
				
            ScreenManager.show(GlobalConfig.display, mainMenuScreen);
            changeState(mainScreenIndex);
            break;
        }
        case 2:
            MainMenuScreen.cityScreen = new CityListScreen("城市设定("
                                                   +  CityStore.getInstance().getCityName()
                                                   + ")", mainScreen);
				
            ScreenManager.show(GlobalConfig.display, MainMenuScreen.cityScreen);
            changeState(mainScreenIndex);
            break;
        case 3:
        {
            SupportScreen weatherScreen = new SupportScreen("天气预报", this, false);
            weatherScreen.setListener(weatherScreen.requestWeather());
            ScreenManager.show(GlobalConfig.display, weatherScreen);
            changeState(mainScreenIndex);
            break;
        }
        case 4:
        {
            SupportScreen updateOnline = new SupportScreen("在线更新", this, false);
            updateOnline.setListener(updateOnline.requestUpdate());
            ScreenManager.show(GlobalConfig.display, updateOnline);
            changeState(mainScreenIndex);
            break;
        }
        case 5:
        {
            SupportScreen aboutHelpOnline = new SupportScreen("关于帮助", this, true);
            aboutHelpOnline.setListener(aboutHelpOnline.requestHelp());
            ScreenManager.show(GlobalConfig.display, aboutHelpOnline);
            changeState(mainScreenIndex);
            break;
        }
        default:
            break;
        }
    }
    /**
     * Only the four direction actions pan; every other code is ignored.
     */
    private void panByKey(int key) {
        switch (key) {
        case downAction:
            panDown();
            break;
        case leftAction:
            panLeft();
            break;
        case rightAction:
            panRight();
            break;
        case upAction:
            panUp();
            break;
        default:
            break;
        }
    }
    /**
     * Keys 7 and 9 move the POI focus. Star and hash zoom, clear the cache readout, and clear
     * keyAction so the run loop does not take the key as held.
     */
    private void handleZoomKey(int key) {
        switch (key) {
        case key7Action:
            showPreviousPoi();
            break;
        case key9Action:
            showNextPoi();
            break;
        case starAction:
            zoomInMap();
            GlobalConfig.tileKb = 0;
            this.resetKeyState();
            break;
        case hashAction:
            zoomOutMap();
            GlobalConfig.tileKb = 0;
            this.resetKeyState();
            break;
        default:
            break;
        }
    }
    /**
     * Adds this session's counter to the stored total and saves the view as text in the form
     * x,y,scale, such as "1234,5678,5"; the stores are closed afterwards, so this belongs at
     * shutdown. It needs mapView to exist.
     */
    public void saveState(){
        GlobalConfig.total += GlobalConfig.counter;
        byte[] count = ("" + GlobalConfig.total).getBytes();
        RmsImageCache.getInstance().putEntry("count", count);
        
        byte[] mapState = ("" + mapView.x + "," + mapView.y + ","
                           + mapView.scale).getBytes();
        RmsImageCache.getInstance().putEntry("mapState", mapState);	
        RmsImageCache.getInstance().closeAll();
    }
    public void exitApp()
    {
        GlobalConfig.midlet.destroyApp(true);
    }
    /**
     * Records the view centre as the route end, then picks the next step. If both ends are set, it
     * asks for the route type, or, when BACK_STATE already names a bus or driving flow, starts
     * that search at once. Otherwise it opens the start-point search form for the current flow.
     */
    private void setEndPoint(){        
        try{
            int[] centerPoint =  getCenterPoint();
            
            endCity = CityStore.getInstance().getCityName();
            endLonStr = "" + centerPoint[0];
            endLatStr = "" + centerPoint[1];
            System.out.println("Elng = " + endLonStr + " - Elat = " + endLatStr);
            endName =  "地图指定终点" ;
            this.endSet = true;
			
            System.out.println("Sover = " + startSet + " - Eover = " + endSet + " - BACK_STATE = " + this.BACK_STATE);
            if ((this.startSet == true) && (this.endSet == true))
            {
                // The bus and driving flows already know the route type, so only the others get
                // the choice dialog.
                if ((this.BACK_STATE != BACK_BSINPUT)
                    && (this.BACK_STATE != BACK_DRIVERNAVI))
                {
                    changeState(setPointTypeScreenIndex);
                } else
                {
                    pointStateHandle(this.BACK_STATE);
                }
            } else if (this.BACK_STATE == BACK_SETPOINTFROMMAP)
            {
                MainMenuScreen.localSearchScreen = new SearchScreen("起点设置", mainScreen, 1400,
                                                                    GlobalConfig.requestCodeB);
                MainMenuScreen.localSearchScreen.overState = GlobalConfig.requestCodeC;
                ScreenManager.show(GlobalConfig.display, MainMenuScreen.localSearchScreen);
            } else if (this.BACK_STATE == BACK_LSRESULTINPUT)
            {
                MainMenuScreen.localSearchScreen = new SearchScreen("驾车出行-起点设置", mainScreen, 1200,
                                                                    GlobalConfig.requestCodeB);
                MainMenuScreen.localSearchScreen.overState = GlobalConfig.requestCodeC;
                ScreenManager.show(GlobalConfig.display, MainMenuScreen.localSearchScreen);
            } else if (this.BACK_STATE == BACK_DRIVERNAVI)
            {
                MainMenuScreen.localSearchScreen = new SearchScreen("驾车出行-起点设置", mainScreen, 1101,
                                                                    GlobalConfig.requestCodeB);
                MainMenuScreen.localSearchScreen.overState = GlobalConfig.requestCodeC;
                MainMenuScreen.localSearchScreen.state_mode = 1102;
                ScreenManager.show(GlobalConfig.display, MainMenuScreen.localSearchScreen);
            } else if (this.BACK_STATE == BACK_BSINPUT)
            {
                MainMenuScreen.busSearchScreen = new SearchInputScreen("公交换乘-起点设置", this, 1001);
                MainMenuScreen.busSearchScreen.pointType = GlobalConfig.requestCodeC;
                MainMenuScreen.busSearchScreen.pointState = 1002;
                ScreenManager.show(GlobalConfig.display, MainMenuScreen.busSearchScreen);
            }
            // The map overlays are dropped after handing off, since another screen is now shown.
            releaseImages();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
	
	
    /**
     * Mirror of setEndPoint: records the view centre as the start and, if the end is missing,
     * opens the end-point search form for the current flow.
     */
    private void setStartPoint(){
        try{
            int[] centerPoint = getCenterPoint();
		
            startCity = CityStore.getInstance().getCityName();
            startLonStr = "" + centerPoint[0];
            startLatStr = "" + centerPoint[1];
            System.out.println("Slng = " + startLonStr + " - Slat = " + startLatStr);
            startName = "地图指定起点" ;
            this.startSet = true;
			
            System.out.println("Sover = " + startSet + " - Eover = " + endSet + " - BACK_STATE = " + this.BACK_STATE);
            if ((this.startSet == true) && (this.endSet == true))
            {
                if ((this.BACK_STATE != BACK_BSINPUT)
                    && (this.BACK_STATE != BACK_DRIVERNAVI))
                {
                    changeState(setPointTypeScreenIndex);
                } else
                {
                    pointStateHandle(this.BACK_STATE);
                }
            } else if (this.BACK_STATE == BACK_SETPOINTFROMMAP)
            {
                System.out.println("----------BACK_STATE == BACK_SETPOINTFROMMAP：");
                MainMenuScreen.localSearchScreen = new SearchScreen("终点设置", mainScreen, 1400,
                                                                    GlobalConfig.requestCodeC);
                MainMenuScreen.localSearchScreen.overState = GlobalConfig.requestCodeB;
                ScreenManager.show(GlobalConfig.display, MainMenuScreen.localSearchScreen);
            } else if (this.BACK_STATE == BACK_LSRESULTINPUT)
            {
                System.out.println("----------BACK_STATE == BACK_LSRESULTINPUT：");
                MainMenuScreen.localSearchScreen = new SearchScreen("驾车出行-终点设置", mainScreen, 1200,
                                                                    GlobalConfig.requestCodeC);
                MainMenuScreen.localSearchScreen.overState = GlobalConfig.requestCodeB;
                ScreenManager.show(GlobalConfig.display, MainMenuScreen.localSearchScreen);
            } else if (this.BACK_STATE == BACK_DRIVERNAVI)
            {
                System.out.println("----------BACK_STATE == BACK_DRIVERNAVI：");
                MainMenuScreen.localSearchScreen = new SearchScreen("驾车出行-终点设置", mainScreen, 1101,
                                                                    GlobalConfig.requestCodeC);
                MainMenuScreen.localSearchScreen.overState = GlobalConfig.requestCodeB;
                MainMenuScreen.localSearchScreen.state_mode = 1103;
                ScreenManager.show(GlobalConfig.display, MainMenuScreen.localSearchScreen);
            } else if (this.BACK_STATE == BACK_BSINPUT)
            {
                System.out.println("----------BACK_STATE == BACK_BSINPUT：");
                MainMenuScreen.busSearchScreen = new SearchInputScreen("公交换乘-终点设置", this, 1001);
                MainMenuScreen.busSearchScreen.pointType = GlobalConfig.requestCodeB;
                MainMenuScreen.busSearchScreen.pointState = 1003;
                ScreenManager.show(GlobalConfig.display, MainMenuScreen.busSearchScreen);
            }
            releaseImages();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    private void searchLocal()
    {
        try
        {
            // The SearchScreen constructor can throw UnsupportedEncodingException, which is
            // printed, and no screen is shown.
            MainMenuScreen.localSearchScreen = new SearchScreen("本地搜索", mainScreen, 1200);
            ScreenManager.show(GlobalConfig.display, MainMenuScreen.localSearchScreen);
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
    }
    /**
	 * Start the route search once both points are set.
     * @param BACK_STATE 
	 */
    private void pointStateHandle(int BACK_STATE)
    {
        // Starts the route search for the flow in BACK_STATE: driving opens a RouteForm and bus
        // opens a MapRouteScreen, each wired to its request before being shown. Any other value
        // does nothing.
        String title;
			
        if (BACK_STATE == BACK_DRIVERNAVI)
        {
            System.out.println("back = BACK_LSRESULTINPUT");
            GlobalConfig.menuFlag = false;
            title = "" + startName + "-"
                + endName;
			
            MainMenuScreen.routeSearchScreen = new RouteForm(title, mainScreen);
            HttpRequest routeRequest = MainMenuScreen.routeSearchScreen.buildRouteTask(
			                                startLonStr, startLatStr, startCity, startName,
			                                endLonStr, endLatStr, endCity, endName, "0");
            MainMenuScreen.routeSearchScreen.setListener(routeRequest);
            routeRequest.screen = MainMenuScreen.routeSearchScreen;
            ScreenManager.show(GlobalConfig.display, MainMenuScreen.routeSearchScreen);
        }
			
        if (BACK_STATE == BACK_BSINPUT)
        {
            System.out.println("back = BACK_BSINPUT");
				
            // The bus branch reads the endpoints through MainMenuScreen.mapScreen rather than
            // through this canvas's own fields.
            title = MainMenuScreen.mapScreen.startName + " - " + MainMenuScreen.mapScreen.endName;
            MainMenuScreen.transferScreen = new MapRouteScreen(title, this);
            HttpRequest changeRequest = MainMenuScreen.transferScreen.requestChangeRange(
                		   CityStore.getInstance().getCityName(), MainMenuScreen.mapScreen.startLonStr,
                		   MainMenuScreen.mapScreen.startLatStr, 
                		   MainMenuScreen.mapScreen.endLonStr, MainMenuScreen.mapScreen.endLatStr);
            MainMenuScreen.transferScreen.setListener(changeRequest);
            changeRequest.screen = MainMenuScreen.transferScreen;
            ScreenManager.show(GlobalConfig.display, MainMenuScreen.transferScreen);
        }
    }
    /**
     * Maps the key in two passes: first by key code, then by game action, which overwrites the
     * first when both match. On a device that maps 2 to UP, for example, key 2 becomes upAction.
     */
    public void keyPressed(int keyCode){
        switch (keyCode) {
        case rightSoftKey:
            this.keyAction = rightSoftAction;
            break;
        case leftSoftKey:
            this.keyAction = leftSoftAction;
            break;
        case KEY_POUND:
            this.keyAction = hashAction;
            break;
        case KEY_STAR:
            this.keyAction = starAction;
            break;
        case KEY_NUM0:
            this.keyAction = key0Action;
            break;
        case KEY_NUM1:
            this.keyAction = key1Action;
            break;
        case KEY_NUM2:
            this.keyAction = key2Action;
            break;
        case KEY_NUM3:
            this.keyAction = key3Action;
            break;
        case KEY_NUM4:
            this.keyAction = key4Action;
            break;
        case KEY_NUM5:
            this.keyAction = key5Action;
            break;
        case KEY_NUM6:
            this.keyAction = key6Action;
            break;
        case KEY_NUM7:
            this.keyAction = key7Action;
            break;
        case KEY_NUM8:
            this.keyAction = key8Action;
            break;
        case KEY_NUM9:
            this.keyAction = key9Action;
            break;
        default:
            break;
        }
			
        int gameActionKeyCode = getGameAction(keyCode);
        switch (gameActionKeyCode) {
        case UP:
            this.keyAction = upAction;
            break;
        case LEFT:
            this.keyAction = leftAction;
            break;
        case RIGHT:
            this.keyAction = rightAction;
            break;
        case DOWN:
            this.keyAction = downAction;
            break;
        case FIRE:
            this.keyAction = fireAction;
            break;
        default:
            break;
        }
        // Keys are still recorded during the splash but are not acted on.
        if (state != splashScreenIndex) {
            handleCommand();
            // While the marker map's help overlay is up, zoom and POI keys are ignored.
            if (!(state == markerMapScreenIndex && showingHelp)) {
                handleZoomKey(this.keyAction);
            }
        }
    }
    public void keyReleased(int keyCode)
    {
        // Clearing keyAction lets the run loop stop panning and request tiles; the pan step goes
        // back to its default 8.
        this.keyAction = 0;	
        GlobalConfig.panStep = 8;
    }
    /**
	 * reset action key state
	 */
    private void resetKeyState()
    {
        // Resets the pan step and clears keyAction, so the run loop neither pans nor keeps waiting
        // to request tiles.
        GlobalConfig.panStep = 8;
        this.keyAction = 0;
    }
    protected void pointerReleased(int x, int y)
    {
        this.resetKeyState();
        // The release point is only stored; releasing ends the press but does not select anything
        // by itself.
        this.pointerX = x;
        this.pointerY = y;
    }
	
    public void pointerPressed(int x, int y)
    {
        // pointerAction makes keyAction nonzero, which holds back tile requests until release;
        // panByKey ignores it.
        this.keyAction = this.pointerAction;
        this.pointerX = x;
        this.pointerY = y;
        // A drag that follows this press is measured from here, not from where the last one ended.
        this.dragX = x;
        this.dragY = y;
        // The label drawn at the left edge is served by leftSoftKey and the one at the right edge
        // by rightSoftKey. This matches handleCommand, where leftSoftAction performs the left
        // label (opening the menu on the main screen) and rightSoftAction the right one (return or
        // cancel).
        if (this.hitLeftMenu(x, y)) {
            keyPressed(leftSoftKey);
            return;
        }
        if (this.hitMiddleMenu(x, y)) {
            keyPressed(middleSoftKey);
            return;
        }
        if (this.hitRightMenu(x, y)) {
            keyPressed(rightSoftKey);
            return;
        }
			
        // Zoom buttons and POI arrows respond only in map states, and the arrows only when POIs
        // exist.
        if (this.isMapState()) {
            if (this.hitZoomIn(x, y))
            {
                handleZoomKey(starAction);
                return;
            }
            if (this.hitZoomOut(x, y))
            {
                handleZoomKey(hashAction);
                return;
            }
			
            if ((this.poiPoints != null) && (this.poiPoints.length > 0)) {
                if (this.hitLeftArrow(x, y))
                {
                    this.handleZoomKey(key7Action);
                    return;
                }
                if (this.hitRightArrow(x, y))
                {
                    this.handleZoomKey(key9Action);
                    return;
                }
            }
        }
        // hitMainMenuItem has already moved the focus, so the frame painted here shows the chosen
        // row for 100 ms before it runs.
        if (state == mainMenuIndex && hitMainMenuItem(x, y))
        {
            paintFrame();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.handleMainMenuSelect();
        }		
        if (state == subMenuIndex)
        {
            if (this.hitMainMenuItem(x, y))
            {
                // Tapping the main menu under the sub menu switches state directly, without
                // changeState, before running that item.
                state = mainMenuIndex;
                paintFrame();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                this.handleMainMenuSelect();
            } 
            if (this.hitSubMenuItem(x, y))
            {
                paintFrame();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                this.handleSubMenuSelect();
                
            }
        }
    }
	
    /**
     * Each drag event pans by dragStep on each axis that changed, whatever the distance: dragging
     * 20 px to the right moves the map content 3 px right.
     */
    public void pointerDragged(int x, int y)
    {
        if (this.isMapState()) {
            if ((x != this.dragX) || (y != this.dragY))
            {
                // Map content follows the finger, so a rightward drag uses panByLeft, which shifts
                // the image right.
                if (x > this.dragX)
                    this.panByLeft(this.dragStep);
                else if (x < this.dragX)
                    this.panByRight(this.dragStep);
                if (y > this.dragY)
                    this.panByUp(this.dragStep);
                else if (y < this.dragY)
                    this.panByDown(this.dragStep);
                this.dragX = x;
                this.dragY = y;
            }
        }
    }

    /**
     * Matches where drawPois puts the left arrow: right-aligned to the screen centre at the bottom
     * of the view area.
     */
    private boolean hitLeftArrow(int x, int y)
    {
        if ((x >= this.screenWidth / 2
             - this.leftArrowImage.getWidth())
            && (x <= this.screenWidth / 2)
            && (y >= mapView.viewHeight - this.leftArrowImage.getHeight() - 1)
            && (y <= mapView.viewHeight - 1))
        {
            return true;
        }
        return false;
    }
    /**
     * Matches where drawPois puts the right arrow, starting one pixel right of the centre.
     */
    private boolean hitRightArrow(int x, int y)
    {
        if ((x >= this.screenWidth / 2 + 1)
            && (x <= this.screenWidth / 2 + 1
                + this.rightArrowImage.getWidth())
            && (y >= mapView.viewHeight - this.rightArrowImage.getHeight() - 1)
            && (y <= mapView.viewHeight - 1))
        {
            return true;
        }
        return false;
    }
    /**
     * Only half the zoom image width is tested, matching the half shown by drawZoomButtons; with a
     * 40 px image the zoom-in area is x 25 to 45.
     */
    private boolean hitZoomIn(int x, int y) {
        if ((x >= this.zoomInX)
            && (x <= this.zoomInX + this.zoomInWidth / 2)
            && (y >= this.zoomInY)
            && (y <= this.zoomInY + this.zoomInHeight)) {
            return true;            
        }
        return false;
    }
    /**
     * zoomOutX is only updated by drawZoomButtons, so this test uses the position from the last
     * painted frame.
     */
    private boolean hitZoomOut(int x, int y){
        if ((x >= this.zoomOutX)
            && (x <= this.zoomOutX+ this.zoomInWidth / 2)
            && (y >= this.zoomInY)
            && (y <= this.zoomInY + this.zoomInHeight)) {
            return  true;
        }
        return false;
    }
    /**
	 * Judge mouse hit to left menu
	 * @param x
	 * @param y
	 * @return
	 */
    private boolean hitLeftMenu(int x,int y)
    {
        // An empty label has no area, so a soft key with no text cannot be tapped.
        if (!leftMenuText.equals(""))
        {
            int leftMenuX = this.menuInset;
            // The box matches drawBottomBar's text position; with a 12 px font and 2 px inset it
            // spans y 306 to 318.
            int leftMenuY = this.screenHeight
                - this.fontHeight - this.menuInset;
            System.out.println("LeftMenu x:" + leftMenuX + " - __x:" + (leftMenuX + this.font.stringWidth(this.leftMenuText)) + " - y:" + leftMenuY + " - __y:"
                               + (leftMenuY + this.fontHeight));
            if ((x >= leftMenuX)
                && (x <= leftMenuX
                    + this.font.stringWidth(this.leftMenuText))
                && (y >= leftMenuY)
                && (y <= leftMenuY + this.fontHeight))
            {
                return true;
            }
        }
        return false;
    }
    /**
	 * Judge mouse hit to middle menu
	 * @param x
	 * @param y
	 * @return
	 */
    private boolean hitMiddleMenu(int x,int y){
        if (!middleMenuText.equals(""))
        {
            // Centred the same way drawBottomBar centres the middle label.
            int middleMenuX = (this.screenWidth - this.font
                               .stringWidth(this.middleMenuText)) / 2;
            int middleMenuY = this.screenHeight - this.fontHeight
                - this.menuInset;
            System.out.println("MiddleMenu x:" + middleMenuX + " - __x:" 
                               + (middleMenuX + this.font.stringWidth(middleMenuText)) + " - y:" + middleMenuY 
                               + " - __y:" + (middleMenuY + this.fontHeight));
            if ((x >= middleMenuX)
                && (x <= middleMenuX
                    + this.font.stringWidth(middleMenuText))
                && (y >= middleMenuY)
                && (y <= middleMenuY + this.fontHeight))
            {
                System.out.println("kick MiddleMenu");
                return true;
            }
        }
        return false;
    }
    /**
	 * Judge mouse hit to right menu
	 * @param x
	 * @param y
	 * @return
	 */
    private boolean hitRightMenu(int x,int y){
        if (!rightMenuText.equals(""))
        {
            // Right-aligned with the inset, as drawBottomBar draws it.
            int rightMenuX = this.screenWidth
                - this.font.stringWidth(rightMenuText)
                - this.menuInset;
            int rightMenuY = this.screenHeight - this.fontHeight
                - this.menuInset;
            System.out.println("RightMenu x:" + rightMenuX + " - __x:" 
                               + (rightMenuX + this.font.stringWidth(rightMenuText)) + " - y:" + rightMenuY 
                               + " - __y:" + (rightMenuY + this.fontHeight));
            if ((x >= rightMenuX)
                && (x <= rightMenuX
                    + this.font.stringWidth(this.rightMenuText))
                && (y >= rightMenuY)
                && (y <= rightMenuY + this.fontHeight))
            {
                return true;
            }
        }
        return false;
    }
	    /**
	 * Judge mouse hit to main menu item
	 * @param x
	 * @param y
	 * @return true for focus in this area,false for not.
	 */
    private boolean hitMainMenuItem(int x, int y)
    {
        // Rows use drawMainMenu's layout; with a 12 px font the panel starts at 320 - 18 - 127 =
        // 175, and item 2 spans y 213 to 225. Only the text width counts, and a hit moves the
        // focus.
        int startY = this.screenHeight - this.bottomBarHeight
            - this.mainMenuHeight;
		
        for (int i = 0; i < this.activeMenuItems.length; i++)
        {
            int startX = this.menuPadding;
            int itemY = startY + this.menuPadding + this.menuLineHeight
                * i;
            int endX = startX + font.stringWidth(activeMenuItems[i]);
            if ((x >= startX) && (x <= endX))
            {
                if ((y >= itemY) && (y <= itemY + fontHeight))
                {
                    this.mainMenuFocus = i;
                    System.out.println("mainMenuFouce:"
                                       + this.mainMenuFocus);
                    return true;
                }
            }
        }
        return false;
    }
	
    /**
	 * Judge mouse hit to sub menu item
	 * @param x
	 * @param y
	 * @return
	 */
    private boolean hitSubMenuItem(int x, int y)
    {
        // Uses drawSubMenu's placement; with a 12 px font the panel top works out to 175 as well,
        // so the sub menu lines up with the top of the main menu.
        int startX = this.mainMenuWidth + 1;
        int startY = this.screenHeight - this.bottomBarHeight
            - this.mainMenuHeight + this.menuPadding + this.menuLineHeight
            * this.subMenuTrigger[0] - this.subMenuHeight + 4;
			
        for (int i = 0; i < this.subMenuItems.length; i++)
        {
            int itemX = startX + this.menuPadding;
            int itemY = startY + this.menuPadding + this.menuLineHeight
                * i;
            int endX = itemX + font.stringWidth(subMenuItems[i]);
			
            if ((x >= itemX) && (x <= endX))
            {
                if ((y >= itemY) && (y <= itemY + fontHeight))
                {
                    this.subMenuFocus = i;
                    System.out.println("subMenuFouce:" + this.subMenuFocus);
                    return true;
                }
            }
        }
        return false;
    }
    /**
	 * Center the map on the previous POI.
	 */
    private void showPreviousPoi() {
        // Stops at the first POI; the map is centred on the new focus, and pixels are rebuilt so
        // checkCursorHit's exact test finds it at the centre.
        if (this.poiList != null)
        {
            if (this.poiIndex > 0)
            {
                this.poiIndex-- ;
					
                PointInfo pInfo = (PointInfo)this.poiList.get(poiIndex);
					
                this.mapView.setPosition(pInfo.longitude, pInfo.latitude);
                buildPoiPoints();
                this.mapDirty = true;
            }
				
            // Focus mode is set even when the index did not move.
            this.poiFocusMode = true;
        }
    }
	
    /**
	 * Center the map on the next POI.
	 */
    private void showNextPoi()
    {
        if (this.poiList != null)
        {
            // Stops at the last POI, and an index of -1 never moves.
            if ((this.poiIndex < this.poiList.size() - 1&& (this.poiIndex > -1)))
            {
                this.poiIndex++ ;
					
                PointInfo pInfo = (PointInfo)this.poiList.get(poiIndex);
					
                this.mapView.setPosition(pInfo.longitude, pInfo.latitude);
                buildPoiPoints();
                this.mapDirty = true;
            }
				
            this.poiFocusMode = true;
        }
    }
	
    /**
     * Each pan keeps four things in step: mapView's position, the pixels in mapImage, the POI and
     * route pixel arrays, and the marker. Skipping one leaves overlays off their tiles until the
     * next rebuild.
     */
    private void panLeft()
    {
        shiftLeft(GlobalConfig.panStep);
        shiftPoiPoints(GlobalConfig.panStep, 0);
        shiftRoutePoints(GlobalConfig.panStep, 0);
        moveCursor(GlobalConfig.panStep, 0);
        cursorAdjust(GlobalConfig.panStep, 0);
        this.mapDirty = true;
    }
	
    /**
     * Same as panLeft, with the drag step in place of the key pan step.
     */
    private void panByLeft(int dragStep)
    {
        shiftLeft(dragStep);
        shiftPoiPoints(dragStep, 0);
        shiftRoutePoints(dragStep, 0);
        moveCursor(dragStep, 0);
        cursorAdjust(dragStep, 0);
        this.mapDirty = true;
    }
	
    /**
     * Mirror of panLeft: the content and overlays move left.
     */
    private void panRight()
    {
        shiftRight(GlobalConfig.panStep);
        shiftPoiPoints(-GlobalConfig.panStep, 0);
        shiftRoutePoints(-GlobalConfig.panStep, 0);
        moveCursor(-GlobalConfig.panStep, 0);
        cursorAdjust(-GlobalConfig.panStep, 0);
        this.mapDirty = true;
    }
	
    /**
     * Drag version of panRight.
     */
    private void panByRight(int dragStep)
    {
        shiftRight(dragStep);
        shiftPoiPoints(-dragStep, 0);
        shiftRoutePoints(-dragStep, 0);
        moveCursor(-dragStep, 0);
        cursorAdjust(-dragStep, 0);
        this.mapDirty = true;
    }
	
    /**
     * The content and overlays move down by the key pan step.
     */
    private void panUp()
    {
        shiftUp(GlobalConfig.panStep);
        shiftPoiPoints(0, GlobalConfig.panStep);
        shiftRoutePoints(0, GlobalConfig.panStep);
        moveCursor(0, GlobalConfig.panStep);
        cursorAdjust(0, GlobalConfig.panStep);
        this.mapDirty = true;
    }
	
    /**
     * Drag version of panUp.
     */
    private void panByUp(int dragStep)
    {
        shiftUp(dragStep);
        shiftPoiPoints(0, dragStep);
        shiftRoutePoints(0, dragStep);
        moveCursor(0, dragStep);
        cursorAdjust(0, dragStep);
        this.mapDirty = true;
    }
	
    /**
     * The content and overlays move up by the key pan step.
     */
    private void panDown()
    {
        shiftDown(GlobalConfig.panStep);
        shiftPoiPoints(0, -GlobalConfig.panStep);
        shiftRoutePoints(0, -GlobalConfig.panStep);
        moveCursor(0, -GlobalConfig.panStep);
        cursorAdjust(0, -GlobalConfig.panStep);
        this.mapDirty = true;
    }
	
    /**
     * Drag version of panDown.
     */
    private void panByDown(int dragStep)
    {
        shiftDown(dragStep);
        shiftPoiPoints(0, -dragStep);
        shiftRoutePoints(0, -dragStep);
        moveCursor(0, -dragStep);
        cursorAdjust(0, -dragStep);
        this.mapDirty = true;
    }
	
    /**
     * mapImage cannot be drawn onto itself, so it is copied shifted into bufferImage, the
     * uncovered strip is filled with background, and the result is copied back. With 8 px, columns
     * 0 to 7 become background until tiles arrive.
     */
    private void shiftLeft(int panPixels)
    {
        this.mapView.decreaseX(panPixels);
        bufferGraphics.setClip(0, 0, screenWidth, screenHeight);
        bufferGraphics.drawImage(mapImage, panPixels, 0, Graphics.TOP
                                 | Graphics.LEFT);
        bufferGraphics.setColor(0xEFECE5);
        bufferGraphics.fillRect(0, 0, panPixels, mapView.viewHeight);
        mapGraphics.drawImage(bufferImage, 0, 0, Graphics.TOP
                              | Graphics.LEFT);
    }
	
    /**
     * Shifts left instead; the strip uncovered at the right edge, from viewWidth - panPixels, is
     * filled.
     */
    private void shiftRight(int panPixels)
    {
        this.mapView.increaseX(panPixels);
        bufferGraphics.setClip(0, 0, screenWidth, screenHeight);
        bufferGraphics.drawImage(mapImage, -panPixels, 0, Graphics.TOP
                                 | Graphics.LEFT);
        bufferGraphics.setColor(0xEFECE5);
        bufferGraphics.fillRect(mapView.viewWidth - panPixels, 0, panPixels,
		                               mapView.viewHeight);
        mapGraphics.drawImage(bufferImage, 0, 0, Graphics.TOP
                              | Graphics.LEFT);
    }
	
    /**
     * Shifts down; the top rows are filled.
     */
    private void shiftUp(int panPixels)
    {
        this.mapView.increaseY(panPixels);
        bufferGraphics.setClip(0, 0, screenWidth, screenHeight);
        bufferGraphics.drawImage(mapImage, 0, panPixels, Graphics.TOP
                                 | Graphics.LEFT);
        bufferGraphics.setColor(0xEFECE5);
        bufferGraphics.fillRect(0, 0, mapView.viewWidth, panPixels);
        mapGraphics.drawImage(bufferImage, 0, 0, Graphics.TOP
                              | Graphics.LEFT);
    }
	
    /**
     * Shifts up; the bottom rows are filled.
     */
    private void shiftDown(int panPixels)
    {
        this.mapView.decreaseY(panPixels);
        bufferGraphics.setClip(0, 0, screenWidth, screenHeight);
        bufferGraphics.drawImage(mapImage, 0, -panPixels, Graphics.TOP
                                 | Graphics.LEFT);
        bufferGraphics.setColor(0xEFECE5);
        bufferGraphics.fillRect(0, mapView.viewHeight - panPixels, mapView.viewWidth,
		                               panPixels);
        mapGraphics.drawImage(bufferImage, 0, 0, Graphics.TOP
                              | Graphics.LEFT);
    }
	
    /**
     * Before the scale changes, the current image is shrunk to two thirds and centred over
     * background as an instant preview; a 240 by 302 view becomes 160 by 201, placed at (40,50).
     * The preview is skipped at the last scale index.
     */
    private void zoomOutMap()
    {
        //Scale out the current map image.
        System.out.println("mapZoomOut");
        try
        {
            if (this.mapView.scale < DistanceScale.DISTANCES.length - 1)
            {
                Image scaleImage = this.scaleImage(mapImage, 2, 3);
					
                mapGraphics.setClip(0, 0, mapView.viewWidth, mapView.viewHeight);
                mapGraphics.setColor(0xEFECE5);
                mapGraphics.fillRect(0, 0, mapView.viewWidth, mapView.viewHeight);
					
                mapGraphics.drawImage(scaleImage, 
				                              (mapView.viewWidth - scaleImage.getWidth()) / 2,
				                              (mapView.viewHeight - scaleImage.getHeight()) / 2,
				                              Graphics.TOP | Graphics.LEFT);
					
                paintFrame();
            }
				
            // After the scale changes, all point pixels are reprojected, and queued requests and
            // the tile queue are cleared, since tiles for the old scale are no longer wanted.
            this.mapView.zoomOut();
            buildPoiPoints();
            buildRoutePoints();
            this.updateCursorPosition();
            zoomInAdjust();

            RequestManager.getInstance().reset();
            RmsImageCache.getInstance().clearQueue();
            this.mapDirty = true;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
			
    }
    /**
	 * Zoom into the map.
	 */
    private void zoomInMap()
    {
        // The preview crops the middle two thirds of the view, 160 by 201 for 240 by 302, and
        // stretches it back by 3/2 around the centre; it is skipped at scale 0.
        try
        {
            if (this.mapView.scale > 0)
            {
                Image temp = Image.createImage(mapView.viewWidth
				                                          * 2 / 3, mapView.viewHeight
				                                          * 2 / 3);
				
                Graphics tempGraphics = temp.getGraphics();
					
                tempGraphics.drawImage(mapImage, temp.getWidth() / 2, temp
				                       .getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
					
                mapGraphics.setClip(0, 0, mapView.viewWidth, mapView.viewHeight);
                mapGraphics.drawImage(scaleImage(temp, 3, 2), mapView.viewWidth / 2,
				                              mapView.viewHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
					
                paintFrame();
            }
				
            this.mapView.zoomIn();
			
            buildPoiPoints();
            buildRoutePoints();
            this.updateCursorPosition();
            zoomInAdjust();

            // Pending requests are dropped because they were for the old scale.
            RequestManager.getInstance().reset();

            RmsImageCache.getInstance().clearQueue();
            this.mapDirty = true;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
			
    }

    /**
     * Integer arithmetic: 240 * 2 / 3 gives 160, and 201 * 3 / 2 gives 301.
     */
    public Image scaleImage(Image srcImage, int times, int div)
    {
        Image image;
        image = resizeImage(srcImage, srcImage.getWidth() * times / div,
		                            srcImage.getHeight() * times / div);
        return image;
    }
    /**
     * Nearest-neighbour scaling done with clips: one pass per column and one per row, each drawing
     * the source shifted so the sampled line lands in the one-pixel clip.
     */
    public Image resizeImage(Image src_i, int w, int h)
    {
        int width = src_i.getWidth();
        int height = src_i.getHeight();
        int dest_width = w;
        int dest_height = h;

        // stretch horizontally, one pixel column at a time
        Image temp_i = Image.createImage(dest_width, height);
        Graphics g = temp_i.getGraphics();
        // 16.16 fixed point
        int precision = 16;
        // The step is the source pixels per target pixel in 16.16 fixed point, started at half a
        // step. For 240 to 160 the step is 1.5, so target columns 0, 1, 2 take source columns 0,
        // 2, 3.
        int sn = (width << precision) / dest_width;
        int sm = sn / 2;
        for (int i = 0; i < dest_width; i++)
        {
            g.setClip(i, 0, 1, height);
            g.drawImage(src_i, i - (sm >> precision), 0,
		                                    Graphics.LEFT | Graphics.TOP);
            sm += sn;
        }
        // then stretch vertically, one pixel row at a time

        Image temp_i2 = Image.createImage(dest_width, dest_height);
        g = temp_i2.getGraphics();
        // The vertical pass samples the horizontally scaled image in the same way.
        sn = (height << precision) / dest_height;
        sm = sn / 2;
        for (int i = 0; i < dest_height; i++)
        {
            g.setClip(0, i, dest_width, 1);
            g.drawImage(temp_i, 0, i - (sm >> precision),
		                                    Graphics.LEFT | Graphics.TOP);
            sm += sn;
        }
        g = null;
        return temp_i2;
    }
    /**
	 * Compass drawing.
	 * @param auxGraphics
	 */
    private void drawCompass(Graphics auxGraphics)
    {
		
        auxGraphics.setClip(0, 0, screenWidth, screenHeight);
        // The compass is pinned 40 px from the top at the right edge.
        auxGraphics.drawImage(compassImage, screenWidth - compassImage.getWidth(), 40, Graphics.TOP | Graphics.LEFT);
		
    }
    /**
	 * Cache size display.
     * 
	 * @param auxGraphics
	 */
    private void drawCacheSize(Graphics auxGraphics)
    {
        // A tileKb of 0 hides the readout; the zoom handlers reset it to 0.
        if (GlobalConfig.tileKb != 0)
        {
            auxGraphics.setClip(0, 0, this.screenWidth, this.screenHeight);
			  
            String size = "" + GlobalConfig.tileKb + "KB";
            // The background strip is 2 px wider than the text and sits at the left edge just
            // above the bottom bar.
            int s = font.stringWidth(size) + 2;
            int startY = this.screenHeight - this.bottomBarHeight
                - this.tipBackImage.getHeight();
            int startX = 0;
							
            for (int i = 0; i < s; i++)
                auxGraphics.drawImage(tipBackImage, 
				                                startX + i, startY, Graphics.TOP | Graphics.LEFT);
            auxGraphics.setColor(0xFFFFFF);
            auxGraphics.drawString(size, 
			                               startX + 1, startY + 1, Graphics.TOP
			                               | Graphics.LEFT);
        }
    }
	
    /**
	 * Draw the state massage.
	 * @param auxGraphics
	 * @param index
	 */
    private void drawStateMessage(Graphics auxGraphics,int index){
        // Only the start and end confirmation states have a message; any other index draws an
        // empty dialog.
        auxGraphics.setClip(0, 0, this.screenWidth, this.screenHeight);
		
        auxGraphics.setColor(this.dialogColor);
		
        String tip = "";
		
        if (index == setStartPointScreenIndex)
            tip = "起点已设置过，重新设置？";
        else if (index == setEndPointScreenIndex)
            tip = "终点已设置过，重新设置？";
			
        drawCenteredMessage(auxGraphics, tip);
    }
    /**
	 * Draw message in screen center.
	 * @param auxGraphics
	 * @param string
	 */
    private void drawCenteredMessage(Graphics auxGraphics,String string)
    {
        // The panel starts at x 10 and the vertical middle and is as tall as startY, so at 320 px
        // it runs from 160 past the bottom and the clip cuts it; the text goes at y 180.
        int startX = (this.screenWidth - this.font.stringWidth(string)) / 2;
        int startY = this.screenHeight / 2 + 20;
			  
        auxGraphics.setClip(0, 0, screenWidth, screenHeight);
        auxGraphics.setColor(this.dialogColor);
        auxGraphics.fillRoundRect(10, startY - 20, this.screenWidth - 10 - 10, startY,
		                                   15, 15);
        auxGraphics.setColor(0x000000);
        auxGraphics.drawString(string, startX, startY, Graphics.TOP
		                               | Graphics.LEFT);
        // The connection dialog adds the current choice and the question below it, read from
        // GlobalConfig.connectionType (1 or 2). Any other value draws an empty line.
        if (state == cmwapScreenIndex)
        {
            // Connection type 1 and 2 each have their own line; any other value leaves the line
            // empty.
            String s = "";
            if (GlobalConfig.connectionType == 1)
                s = "没有使用cmwap代理";
            if (GlobalConfig.connectionType == 2)
                s = "使用cmwap代理";
				
            startX = (this.screenWidth - this.font.stringWidth(s)) / 2;
            // The current choice goes one line below the message, and the question two lines
            // further down.
            startY += this.font.getHeight() + 2;
            auxGraphics.drawString(s, startX, startY, Graphics.TOP
		                                   | Graphics.LEFT);
            s = "是否使用cmwap代理?";
            startX = (this.screenWidth - this.font.stringWidth(s)) / 2;
				
            startY += this.font.getHeight() * 2 + 2;
            auxGraphics.drawString(s, startX, startY, Graphics.TOP
		                                   | Graphics.LEFT);
				
        }
    }
    /**
	 * Draw the category dialog message.
	 * @param auxGraphics
	 */
    private void drawCategoryDialog(Graphics auxGraphics)
    {
			
        // The dialog asks for the route type; the soft keys choose bus or driving in
        // handleCommand.
        auxGraphics.setClip(0, 0, this.screenWidth, this.screenHeight);
			
        auxGraphics.setColor(this.dialogColor);

        drawCenteredMessage(auxGraphics, "请选择你的计算分类");
    }
	
    /**
	 * Draw exit dialog.
	 * @param auxGraphics
	 */
    private void drawExitDialog(Graphics auxGraphics)
    {
        // Fire or the left soft key in this state calls exitApp.
        drawCenteredMessage(auxGraphics,"确认退出？");
    }
    /**
	 * Draw scale bar
	 * @param auxGraphics
	 */
    private void drawScaleBar(Graphics auxGraphics)
    {
        // With the scale bar at (190,286) and a 12 px font, the label's top is at 286 + 4 - 12 =
        // 278.
        auxGraphics.setClip(0, 0, screenWidth, screenHeight);
		
        auxGraphics.setColor(0);
        // This draws a bracket tickSize px thick: a tick at each end of the scaleBarWidth span and
        // a bar joining them. The distance label is centred above it and looked up from the
        // current scale index.
        for (int i = 0; i < this.tickSize; i++)
        {
            auxGraphics.drawLine(this.scaleBarX + i, this.scaleBarY,
			                             this.scaleBarX + i, this.scaleBarY + this.tickSize);
            auxGraphics.drawLine(this.scaleBarX + this.scaleBarWidth
			                             - this.tickSize + 1 + i,
			                             this.scaleBarY, this.scaleBarX + this.scaleBarWidth
			                             - this.tickSize + 1 + i,
			                             this.scaleBarY + this.tickSize);
            auxGraphics.drawLine(this.scaleBarX, this.scaleBarY + this.tickSize
			                             + i, this.scaleBarX + this.scaleBarWidth, this.scaleBarY
			                             + this.tickSize + i);
					
        }
        // The label is looked up by the scale index as a string.
        String distance = DistanceScale
            .getDistanceLabel(mapView.scale + "");
			  
        auxGraphics.drawString(distance, this.scaleBarX
		                               + (this.scaleBarWidth - this.font.stringWidth(distance))
		                               / 2, this.scaleBarY + 4 - this.font.getHeight(),
		                               Graphics.TOP | Graphics.LEFT);
				
		
    }
    /**
     * Draws route segments, labels and marker images. A segment is filled only when one of its
     * ends has the address "."; every point whose address is not "." gets its address as a label.
     * With a single point, the loop does nothing, and the start and end images are drawn on the
     * same spot.
     */
    private void drawRouteLine(Graphics auxGraphics){
			
        try
        {
            auxGraphics.setClip(0, 0, screenWidth, screenHeight);
				
            if (this.routePoints != null)
            {
					
                for (int i = 0; i < this.routePoints.length - 1; i++)
                {
						
                    PointInfo p1 = (PointInfo)this.routeList.get(i);
							
                    PointInfo p2 = (PointInfo)this.routeList.get(i + 1);
					  
					
                    if (".".equals(p1.address) 
                        || ".".equals(p2.address))
                    {
                        auxGraphics.setColor(routeColor);
                        auxGraphics.setStrokeStyle(Graphics.SOLID);
                        drawRouteSegment(auxGraphics,new int[][]{
						                           		{routePoints[i][0],routePoints[i][1]},
						                           		{routePoints[i+1][0],routePoints[i+1][1]}
						                           },3);
                    }
                    if (i == 0)
                    {
                        // Empty start and end labels are replaced once with default text and keep
                        // it afterwards.
                        if ("".equals(startLabel))
                            startLabel = "起点";
							
                        if (startLabel != null)
                            drawLabel(auxGraphics, startLabel, routePoints[0][0], routePoints[0][1]);
                    }
                    if (!".".equals(p2.address))
                    {
                        drawLabel(auxGraphics, p2.address, routePoints[i + 1][0],
		                                routePoints[i + 1][1]);
                    }
                    if ((this.routePoints != null) && (i == this.routePoints.length - 2))
                    {
                        if ("".equals(endLabel))
                            endLabel = "终点";
							
                        if (endLabel != null)
                            this.drawLabel(auxGraphics, endLabel, this.routePoints[i + 1][0],
		                                           this.routePoints[i + 1][1]);
                    }
							
                }
                if (startImage != null)
                    auxGraphics.drawImage(startImage,  this.routePoints[0][0]
					                                   - (startImage.getWidth() / 2), this.routePoints[0][1]
					                                   - (startImage.getHeight() / 2),Graphics.TOP | Graphics.LEFT);
				  
                if (endImage != null)
                    auxGraphics.drawImage(endImage, this.routePoints[this.routePoints.length - 1][0]
					                                   - (endImage.getWidth() / 2),this.routePoints[this.routePoints.length - 1][1]
					                                   - (endImage.getHeight()/ 2), Graphics.TOP | Graphics.LEFT);
						
                // Intermediate points with a real address are marked with the change image; the
                // first and last points get the start and end images instead.
                for (int i = 1; i < this.routePoints.length - 1; i++)
                {
                    PointInfo p = (PointInfo)this.routeList.get(i);
					  
                    if (!".".equals(p.address))
                    {
                        auxGraphics.drawImage(changeImage,
					                                   this.routePoints[i][0] - (changeImage.getWidth() / 2),
					                                   this.routePoints[i][1]- (changeImage.getHeight()/ 2),
					                                   Graphics.TOP | Graphics.LEFT);
                    }
							
                }
				
            }
				
        } catch (Exception pe)
        {
            pe.printStackTrace();
            System.out.println("error = " + pe.toString());
        }
    }
    /**
	 * Fill a band of half-width lineWidth between the two points; false if it could not be drawn.
	 */
    private boolean drawRouteSegment(Graphics auxGraphics, int[][] points, int lineWidth)
    {
        // The offset is the segment's direction turned 90 degrees and scaled to lineWidth, and a
        // zero component becomes 1. For (0,0) to (30,0) with width 3, offsetX is 1 and offsetY is
        // -3, giving corners (31,3), (29,-3), (-1,-3) and (1,3). Two points at the same place give
        // length 0, the division throws, and false is returned.
        try
        {
            int x1 = points[0][0];
            int y1 = points[0][1];
            int x2 = points[1][0];
            int y2 = points[1][1];
            int length = (int) Math.sqrt((y1 - y2) * (y1 - y2) + (x1 - x2) * (x1 - x2));
            int offsetX = (y1 - y2) * lineWidth / length == 0 ? 1 : (y1 - y2) * lineWidth / length;
            int offsetY = (x1 - x2) * lineWidth / length == 0 ? 1 : (x1 - x2) * lineWidth / length;
            int ax = offsetX + x2;
            int ay = y2 - offsetY;
            int bx = x2 - offsetX;
            int by = y2 + offsetY;
            int cx = x1 - offsetX;
            int cy = y1 + offsetY;
            int dx = offsetX + x1;
            int dy = y1 - offsetY;
            auxGraphics.fillTriangle(ax, ay, bx, by, cx, cy);
            auxGraphics.fillTriangle(ax, ay, cx, cy, dx, dy);
            return true;
        } catch (Exception e)
        {
            return false;
        }
    }
    /**
     * The box is centred above the point with its bottom 7 px above it; for a 60 px label the box
     * starts at x - 31 and y - 19.
     */
    private void drawLabel(Graphics auxGraphics,String text,int startX,int startY){
        int textWidth = font.stringWidth(text);
		
        int renderX = startX - (textWidth / 2) - 1;
        int renderY = startY - this.fontHeight - 2 - 5;
		
        // lines grows by one for every 210 px of text on a 240 px screen and sets the box height;
        // the text itself is drawn as one string.
        int lines = textWidth / (screenWidth - 30) + 1;
		
        int maximumTexts = (screenWidth - 10) / this.exitCharWidth;
			
        auxGraphics.setClip(0, 0, screenWidth, screenHeight);
        auxGraphics.setColor(0xD1DCFF);
			
        auxGraphics.fillRoundRect(renderX, renderY,
			                          textWidth + 2, this.fontHeight * lines + 2,
			                          cornerRadius, cornerRadius);
        auxGraphics.setColor(0x003CFF);
        auxGraphics.drawRoundRect(renderX, renderY,
			                          textWidth + 2, this.fontHeight * lines + 2,
			                          cornerRadius, cornerRadius);
        auxGraphics.drawString(text, renderX + 1, renderY + 1,
			                       Graphics.TOP | Graphics.LEFT);
			
			
    }
    /**
	 * to draw the zoom buttons
	 * @param auxGraphics
	 */
    private void drawZoomButtons(Graphics auxGraphics)
    {
			
        // At scale 0, zoom-in cannot go further, so the image is drawn half its width left and the
        // clip shows its other face.
        if (mapView.scale == 0)
        {
            auxGraphics.setClip(zoomInX, zoomInY, zoomInWidth / 2,
		                                zoomInHeight);
            auxGraphics.drawImage(zoomInImage, zoomInX - zoomInWidth
			                              / 2, 1, Graphics.TOP | Graphics.LEFT);
        } else
        {
            auxGraphics.setClip(zoomInX, zoomInY, zoomInWidth / 2,
		                                zoomInHeight);
            auxGraphics.drawImage(zoomInImage, zoomInX, zoomInY,
		                                Graphics.TOP | Graphics.LEFT);
        }
			
        // zoomOutX mirrors zoomInX; with a 40 px image it is 240 - 25 - 20 = 195, and hitZoomOut
        // reads it from here.
        this.zoomOutX = screenWidth - zoomInX - zoomInWidth / 2;
		
        // At the last scale index, zoom-out shows its other face in the same way.
        if (mapView.scale == DistanceScale.DISTANCES.length - 1)
        {
            auxGraphics.setClip(zoomOutX, zoomInY, zoomInWidth / 2,
		                                zoomInHeight);
				
            auxGraphics.drawImage(zoomOutImage,
					                                  zoomOutX - zoomInWidth
					                                  / 2, zoomInY, Graphics.TOP
					                                  | Graphics.LEFT);
        } else
        {
            auxGraphics.setClip(zoomOutX, zoomInY, zoomInWidth / 2,
		                                zoomInHeight);
				
            auxGraphics.drawImage(zoomOutImage,
					                                  zoomOutX, zoomInY, Graphics.TOP
					                                  | Graphics.LEFT);
        }
			
    }
	
    /**
     * The info box is drawn after the POIs so it covers them.
     */
    private void drawPoiInfo(Graphics auxGraphics)
    {
        drawPois(auxGraphics);		
        if (this.poiSelected)
        {
            drawInfoBox(auxGraphics,this.selectedX, this.selectedY,this.infoBoxWidth);
        }
    }
	
    /**
	 * to  draw POI object and the arrows
	 * @param auxGraphics
	 */
    private void drawPois(Graphics auxGraphics)
    {
        auxGraphics.setClip(0, 0, screenWidth, screenHeight);
		
        if ((this.poiPoints != null) && (this.poiPoints.length > 0))
        {
            for (int i = 0; i < this.poiPoints.length; ++i)
            {
                auxGraphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                // Pins are anchored at their bottom centre, one pixel below the POI point.
                auxGraphics.drawImage(targetImage, 
                                      this.poiPoints[i][0],
		                                   this.poiPoints[i][1] + 1,
		                                   Graphics.HCENTER | Graphics.BOTTOM);
				
                try
                {
                    // number labels are cut out of a strip of digit glyphs
                    if (i < 10 && this.poiIndex > -1)
                    {
                        auxGraphics.setClip(this.poiPoints[i][0]
		                                   - this.targetWidth / 2 + this.labelOffsetX,
		                                   this.poiPoints[i][1] - this.targetHeight
		                                   + 2 + this.labelOffsetY, this.labelStepX,
		                                   this.labelStepY);
                        auxGraphics.drawImage(noImage, this.poiPoints[i][0]
		                                   - this.targetWidth / 2 + this.labelOffsetX
		                                   - (i * this.labelStepX), this.poiPoints[i][1]
		                                   - this.targetHeight + 2 + this.labelOffsetY,
		                                   Graphics.TOP | Graphics.LEFT);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
				
            // Arrows appear only with two or more POIs, each only when there is a POI further in
            // its direction.
            if (this.poiPoints.length > 1)
            {
                int arrowY = this.mapView.viewHeight
				    - this.leftArrowImage.getHeight() - 1;

                auxGraphics.setClip(0, 0, this.screenWidth, this.screenHeight);

                if (this.poiIndex > 0)
                    auxGraphics.drawImage(leftArrowImage,
		                                   this.screenWidth / 2 - this.leftArrowImage
		                                   .getWidth(), arrowY, Graphics.TOP
		                                   | Graphics.LEFT);
                if (this.poiIndex < this.poiList.size() - 1)
                    auxGraphics.drawImage(rightArrowImage,
		                                   this.screenWidth / 2 + 1, arrowY, Graphics.TOP
		                                   | Graphics.LEFT);
						
                // Needs routeCursor to be set. The counter shows centerImage for 11 frames, then
                // centerImage1 for 5 frames, since the middle branch steps it twice per frame, and
                // then starts over.
                if (this.routeHighlight)
                {
                    int[] unused = new int[2];
                    int[] pixels = TileMath.toScreen(routeCursor[0], 
                                                     routeCursor[1], 
                                                     mapView.viewWidth / 2, mapView.viewHeight / 2, 
                                                     mapView);
                    routeMarkerX = pixels[0];
                    routeMarkerY = pixels[1];
                    // blink between the two center images
                    if (this.blinkCounter++ < 10)
                    {
                        auxGraphics.drawImage(centerImage, 
					                                  routeMarkerX, routeMarkerY,
					                                  Graphics.HCENTER | Graphics.VCENTER);
                    } else if ((this.blinkCounter >= 10)
                               && (this.blinkCounter <= 20))
                    {
                        this.blinkCounter++ ;
                        auxGraphics.drawImage(centerImage1, 
					                                  this.routeMarkerX, this.routeMarkerY,
                                              Graphics.HCENTER | Graphics.VCENTER);
                    } else
                    {
                        auxGraphics.drawImage(centerImage,
					                                  this.routeMarkerX, this.routeMarkerY,
							                                  Graphics.HCENTER | Graphics.VCENTER);
							
                        this.blinkCounter = 0;
                    }
					
                }
            }
				
        }
    }
    /**
     * The box is centred across the view with its top at five eighths of the view height, (30,188)
     * for 240 by 302; a white triangle with blue sides joins the POI point to a 20 px base on the
     * box's top edge.
     */
    private void drawInfoBox(Graphics auxGraphics, int x,
		                                  int y, int boxWidth)
    {
        auxGraphics.setClip(0, 0, mapView.viewWidth, mapView.viewHeight);

        this.infoBoxX = (mapView.viewWidth - boxWidth) / 2;
        this.infoBoxY = (mapView.viewHeight * 5) / 8;
			
        auxGraphics.setColor(0xFFFFFF);
        auxGraphics.fillRoundRect(this.infoBoxX, this.infoBoxY,
		                                   boxWidth, this.infoBoxHeight, this.cornerRadius,
		                                   this.cornerRadius);
				
        auxGraphics.setColor(0x003CFF);
        auxGraphics.drawRoundRect(this.infoBoxX, this.infoBoxY,
		                                   boxWidth, this.infoBoxHeight, this.cornerRadius,
		                                   this.cornerRadius);

        auxGraphics.setColor(0x003CFF);

        for (int i = 0; i < this.infoLines.length; i++)
        {
            auxGraphics.drawString(this.infoLines[i], this.infoBoxX
		                                   + this.infoPadding, this.infoBoxY + 4
		                                   + (this.font.getHeight() * i), Graphics.TOP
		                                   | Graphics.LEFT);
        }
        if (this.hasDetail)
        {
            for (int i = 0; i < this.infoDetailLines.length; i++)
            {
                // Detail lines start one line below the last title line, because infoLineCount
                // holds that line's index.
                auxGraphics.drawString(this.infoDetailLines[i],
							 this.infoBoxX + this.infoPadding, this.infoBoxY + 4
									+ (this.font.getHeight() * this.infoLineCount)
									+ (this.font.getHeight() * (i + 1)),
									Graphics.TOP | Graphics.LEFT);
            }
        }
		
        auxGraphics.setColor(0xFFFFFF);
        auxGraphics.fillTriangle(x, 
                                 y, 
                                 this.screenWidth / 2
                                 - (this.pointerArrowWidth / 2), this.infoBoxY + 1,
                                 this.screenWidth / 2
		                                 + (this.pointerArrowWidth / 2), this.infoBoxY + 1);
        auxGraphics.setColor(0x003CFF);
        auxGraphics.drawLine(x, 
                             y,
		                             this.screenWidth / 2
		                             - (this.pointerArrowWidth / 2), this.infoBoxY);
        auxGraphics.drawLine(x, 
                             y,
		                             this.screenWidth / 2
		                             + (this.pointerArrowWidth / 2), this.infoBoxY);

    }
    /**
     * Tiles for any other scale are ignored. The tile offset plus the view's world offset is a
     * position relative to the view centre, and adding half the view gives the top-left pixel; an
     * offset of -80 on a 240 px view draws at x 40.
     */
    public void addTile(MapTile tile) {

        if (tile.scale == this.mapView.scale)
        {
            int xPosition = new Double(tile.x + this.mapView.worldX)
		                .intValue();
				
            int yPosition = new Double(tile.y + this.mapView.worldY)
		                    .intValue();
				
            int xRender = xPosition + mapView.viewWidth / 2;
            int yRender = yPosition + mapView.viewHeight / 2;
				
            if ((xRender > -200) && (xRender < mapView.viewWidth) && (yRender > -200) || (yRender < mapView.viewHeight)) {
                // Tiles are painted into mapImage, not the screen, so they show on the next frame
                // and move with later pans.
                mapGraphics.drawImage(tile.icon, xRender, yRender, Graphics.TOP
				                      | Graphics.LEFT);
				
                int renderWidth = xRender + 200;
				
                if (renderWidth > mapView.viewWidth)
                    renderWidth = mapView.viewWidth;
				
                int renderHeight = yRender + 200;
				
                if (renderHeight > mapView.viewHeight)
                    renderHeight =mapView.viewHeight;
				
                if (xRender < 0)
                    xRender=0;
				
                if (yRender < 0)
                    yRender=0;
            }
        }			
    }
    /**
	 * Set the three soft key texts.
	 */
    private void setMenuTexts(String leftMenuText,String middleMenuText,String rightMenuText){
        // These are the texts that drawBottomBar draws and the soft-key hit tests measure.
        this.leftMenuText = leftMenuText;
        this.middleMenuText = middleMenuText;
        this.rightMenuText = rightMenuText;		
    }
    /**
     * Chooses the three soft-key labels for a state; states without a case keep the previous
     * labels. Entering the splash state also restarts its frame count.
     */
    private void setMenuLabels(int index)
    {
        switch (index) {
        case mainScreenIndex:
            if (this.fromBack) {
                this.leftLabel = "菜单";
                this.middleLabel = "";
                this.rightLabel = "返回";
                break;
            }
            this.leftLabel = "菜单";
            this.middleLabel = "快速查找";
            this.rightLabel = "";
            break;
        case mainMenuIndex:
            this.leftLabel = "选择";
            this.middleLabel = "";
            this.rightLabel = "取消";
            break;
        case subMenuIndex:
            this.leftLabel = "选择";
            this.middleLabel = "";
            this.rightLabel = "取消";
            break;
        case exitConfirmScreenIndex:
        case setStartPointScreenIndex:
        case setEndPointScreenIndex:
            this.leftLabel = "是";
            this.middleLabel = "";
            this.rightLabel = "否";
            break;
        case splashScreenIndex:
            splashTicks = 0;
            this.leftLabel = "";
            this.middleLabel = "";
            this.rightLabel = "";
            break;
        case setPointTypeScreenIndex:
            this.leftLabel = " 公交换乘";
            this.middleLabel = "";
            this.rightLabel = " 驾车出行";
            break;
        case setpoiScreenIndex:
            // A pointState that is neither start nor end leaves the previous labels in place.
            if (this.pointState == BACK_POINTSTATE_FOR_END) {
                this.leftLabel = "";
                this.middleLabel = "设为终点";
                this.rightLabel = "返回";
                break;
            }
            if (this.pointState == BACK_POINTSTATE_FOR_START) {
                this.leftLabel = "";
                this.middleLabel = "设为起点";
                this.rightLabel = "返回";
            }
            break;   
        case mapViewScreenIndex:
        case markerMapScreenIndex:
            this.leftLabel = "发送彩信";
            this.middleLabel = "";
            this.rightLabel = "返回";
            break;
        case showTipBarScreenIndex:
        case messageScreenIndex:
            this.leftLabel = "";
            this.middleLabel = "";
            this.rightLabel = "返回";
            break;
        case cmwapScreenIndex:
            this.leftLabel = "是";
            this.middleLabel = "";
            this.rightLabel = "否";
            break;
        case clearCacheScreenIndex:
            this.leftLabel = "清除";
            this.middleLabel = "";
            this.rightLabel = "返回";
            break;
        case clearingScreenIndex:
            this.leftLabel = "";
            this.middleLabel = "";
            this.rightLabel = "";
            break;
        case clearCompleteScreenIndex:
            this.leftLabel = "";
            this.middleLabel = "";
            this.rightLabel = "返回";
            break;
        case gpsNotConnectedScreenIndex:
            this.leftLabel = "";
            this.middleLabel = "";
            this.rightLabel = "返回";
            break;
        case locateConfirmScreenIndex:
            this.leftLabel = "是";
            this.middleLabel = "";
            this.rightLabel = "否";
            break;
        default:
            break;
        }
			
        this.setMenuTexts(leftLabel, this.middleLabel, this.rightLabel);
    }
	
    /**
     * The order matters: labels follow the new state, and clearing keyAction stops the run loop
     * from panning with the key that caused the change.
     */
    public void changeState(int nextState) {
        this.state = nextState;
        System.out.println("change State = " + nextState + " - isback: " + this.fromBack);
        setMenuLabels(this.state);
        resetKeyState();
    }
	
		
    /**
     * The sub menu is drawn over the main menu, and the bottom bar last of all.
     */
    private void drawMenus(Graphics auxGraphics){
        if (state == mainMenuIndex)
        {
            drawMainMenu(auxGraphics);
        } else if (state == subMenuIndex)
        {
            drawMainMenu(auxGraphics);
            drawSubMenu(auxGraphics);
        }
        drawBottomBar(auxGraphics);
    }
    /**
     * The panel sits just above the bottom bar and is drawn fontHeight taller than its content,
     * into the area the bottom bar then paints over. The focus bar is lighter on the trigger row,
     * and the exit item is red.
     */
    private void drawMainMenu(Graphics auxGraphics)
    {
        int startX = 0;
        int startY = 0;
			
        startY = this.screenHeight - this.bottomBarHeight
            - this.mainMenuHeight;
			
        auxGraphics.setClip(0, 0, screenWidth, screenHeight);
			
        auxGraphics.setColor(0x8EBBD7);
        auxGraphics.fillRoundRect(startX, startY, mainMenuWidth,
		                                   this.mainMenuHeight + this.fontHeight, 10, 10);
			
        if (this.mainMenuFocus == this.subMenuTrigger[0])
        {
            auxGraphics.setColor(0x6AA7CD);
        } else
        {
            auxGraphics.setColor(0x0054FF);
        }
        auxGraphics.fillRect(startX, startY + this.menuPadding
		                             + (this.mainMenuFocus * this.menuLineHeight), mainMenuWidth,
		                             this.fontHeight);
			
        try
        {
            for (int i = 0; i < this.activeMenuItems.length; i++)
            {
                if (i == this.mainMenuFocus)
                {
                    auxGraphics.setColor(0xFFFFFF);
                } else
                {
                    auxGraphics.setColor(0x000000);
                }
                if (this.activeMenuItems[i].equals("退出系统"))
                {
                    auxGraphics.setColor(0xFF0000);
                }
                auxGraphics.drawString(this.activeMenuItems[i], startX
			                                       + this.menuPadding,
					                                      startY +this.menuPadding+ this.menuLineHeight* i,
					                                     Graphics.LEFT | Graphics.TOP);
				
                if (this.activeMenuItems[i].equals("更多选项"))
                {
                    drawArrowHead(auxGraphics,
					                     startX + this.menuPadding
				                                          +this.font.stringWidth(this.activeMenuItems[i])
					                                      + this.menuGapX,
					                     startY + this.menuPadding+ this.menuLineHeight* i
					                     + this.menuGapY);
                }
            }
				
        } catch (Exception e)
        {
            e.printStackTrace();
        }
		
    }
    /**
     * Draws a right-pointing triangle of 2r + 1 rows, each starting at startX: row lengths grow
     * from 0 to r and shrink back, so r = 5 gives 11 rows with 5 as the longest.
     */
    private void drawArrowHead(Graphics auxGraphics,int startX, int startY)
    {
        int arrowWidth = 2 * this.menuRadius;
        for (int i = 0; i <= arrowWidth; i++)
        {
            if (i <= this.menuRadius)
            {
                auxGraphics.drawLine(startX, startY + i, startX + i,
				 startY + i);
            } else
            {
                auxGraphics.drawLine(startX, startY + i, startX
				                              + arrowWidth - i, startY + i);
            }
        }
    }
    /**
	 * Draw the subs menu.
	 * @param auxGraphics
	 */
    private void drawSubMenu(Graphics auxGraphics)
    {
        // The panel starts one pixel right of the main menu, and its position is counted from the
        // trigger row, as in hitSubMenuItem.
        int startX = this.mainMenuWidth + 1;
        int startY = this.screenHeight - this.bottomBarHeight
            - this.mainMenuHeight + this.menuPadding + this.menuLineHeight
            * this.subMenuTrigger[0] - this.subMenuHeight + 4;

        auxGraphics.setClip(0, 0, screenWidth, screenHeight);
			
        auxGraphics.setColor(0x6AA7CD);
        auxGraphics.fillRoundRect(startX, startY, this.subMenuWidth,
		                                   this.subMenuHeight, 10, 10);
			  
        auxGraphics.setColor(0x0054ff);
			  
        auxGraphics.fillRect(startX, startY + this.menuPadding
		                             + (this.subMenuFocus * this.menuLineHeight), this.subMenuWidth,
		                             this.fontHeight);
			
        for (int i = 0; i < this.subMenuItems.length; i++)
        {
            if (i == this.subMenuFocus)
            {
                auxGraphics.setColor(0xFFFFFF);
            } else
            {
                auxGraphics.setColor(0x000000);
            }
            if (this.subMenuItems[i].equals("功能菜单"))
            {
                auxGraphics.setColor(0xFF0000);
            }
				
            auxGraphics.drawString(this.subMenuItems[i], startX
			                               + this.menuPadding, startY + this.menuPadding
			                               + (this.menuLineHeight * i), Graphics.LEFT
			                               | Graphics.TOP);
        }
    }
    /**
	 * Draw the left,right and middle menu.
	 * @param auxGraphics
	 */
    private void drawBottomBar(Graphics auxGraphics)
    {
        // The bar is the bottom bottomBarHeight pixels; the left label is inset, the right one
        // right-aligned, and the middle one centred.
        auxGraphics.setClip(0, 0, screenWidth, screenHeight);
        auxGraphics.setColor(this.barColor);
			
        auxGraphics.fillRect(0, this.screenHeight - this.bottomBarHeight,
		                             this.screenWidth, this.bottomBarHeight);
        auxGraphics.setColor(0x0E52B2);

        auxGraphics.drawString(this.leftMenuText, this.menuInset,
		                               this.screenHeight - this.fontHeight - this.menuInset, Graphics.TOP
		                               | Graphics.LEFT);
			
        auxGraphics.drawString(this.rightMenuText, this.screenWidth
		                               - this.font.stringWidth(this.rightMenuText)
		                               - this.menuInset, this.screenHeight - this.fontHeight
		                               - this.menuInset, Graphics.TOP | Graphics.LEFT);
			
        auxGraphics.drawString(this.middleMenuText, (this.screenWidth - this.font
		                               .stringWidth(this.middleMenuText)) / 2, this.screenHeight
		                               - this.fontHeight - this.menuInset, Graphics.TOP
		                               | Graphics.LEFT);
    }
    /**
	 * Reset the menu focus and recompute the menu sizes.
	 */
    private void resetMenuSizes() {
        // Both focuses return to the first item whenever the menus are resized.
        this.mainMenuFocus = 0;
        this.subMenuFocus = 0;
			
        int maxLineWidth = 0;
			
        for (int i = 0; i < this.activeMenuItems.length; i++)
        {
            if (this.font.stringWidth(this.activeMenuItems[i]) > maxLineWidth)
            {
                maxLineWidth = this.font.stringWidth(this.activeMenuItems[i]);
            }
        }
        // Width allows padding on both sides, the widest label, and menuRadius plus 2 px for the
        // arrow head; with 48 px labels that is 8 + 48 + 7 = 63. Seven rows at a 17 px pitch give
        // a height of 127.
        this.mainMenuWidth = (this.menuPadding << 1) + maxLineWidth
            + this.menuRadius + 2;
        this.mainMenuHeight = (this.menuPadding << 1)
            + this.menuLineHeight * this.activeMenuItems.length;
			
        maxLineWidth = 0;

        for (int i = 0; i < this.subMenuItems.length; i++)
        {
            if (this.font.stringWidth(this.subMenuItems[i]) > maxLineWidth)
            {
                maxLineWidth = this.font.stringWidth(this.subMenuItems[i]);
            }
        }
        this.subMenuWidth = (this.menuPadding << 1) + maxLineWidth;
        this.subMenuHeight = (this.menuPadding << 1)
            + this.menuLineHeight * this.subMenuItems.length;
			
    }
	
    /**
	 * Release the points and images of the current map content.
	 */
    public void releaseImages()
    {
        // Drops every POI, route and marker overlay reference, so the map shows no overlays until
        // new lists are set and built; System.gc then asks for memory to be reclaimed.
        if (poiList != null)
           poiList = null; 

        if (this.poiPoints != null)
           this.poiPoints = null; 
			
        if (routeList != null)
           routeList = null; 
        if (this.routePoints != null)
           this.routePoints = null; 

        if (routeCursor != null)
           routeCursor = null; 
        if (this.markerImage != null)
           this.markerImage = null; 
			
        if (this.tipImage != null)
           this.tipImage = null; 
		
        if (this.mapOverlayImage != null)
           this.mapOverlayImage = null; 
		
        if (this.cursorLabelImage != null)
           this.cursorLabelImage = null; 
        this.routeHighlight = false;

        System.gc();
			
    }
    /**
	 * show notify for each time app is brought up.
	 */
    public void showNotify()
    {
        // Resumes only after hideNotify has paused the loop. running is set before notifyAll, so
        // the woken loop sees it true and goes on with frames.
        try
        {
            if (paused)
            {
                this.running = true;
				
                this.resetKeyState();
					
                synchronized (lock)
                {
                    lock.notifyAll();
                }
				
                paused = false;
					
                if ((this.poiPoints == null)
                    && (this.routePoints == null))
                {
                }

            }
        } catch (Exception e)
        {
            e.printStackTrace();
            System.out.println("showNotify = " + e.toString());
        }
    }
	
    /**
	 * hide notify 
	 */
    public void hideNotify()
    {
        try
        {
            // Clearing running makes the run loop wait on lock at its next pass; the key state is
            // cleared so nothing is still held on resume.
            paused = true;
            this.running = false;
            resetKeyState();
        } catch (Exception e)
        {
            e.printStackTrace();
            System.out.println("hideNotify = " + e.toString());
        }
    }
    
    
	/**
	 * Center the map on the points and pick the first zoom level that shows them all.
	 * @param points
	 */
	public void fitRouteToView(PointList points)
	{
		try
		{
                    // centerY is half of the view height used for fitting; with a 12 px font it is
                    // (320 - 12 + 6) / 2 = 157.
                    int centerX = screenWidth / 2;
                    int centerY =  (this.screenHeight - this.fontHeight + 6) / 2;
               			
		  PointInfo max1 = (PointInfo)points.get(0);
		  PointInfo min1 = (PointInfo)points.get(0);
		  PointInfo min2 = (PointInfo)points.get(0);
		  PointInfo max2 = (PointInfo)points.get(0);
			PointInfo center = null;
			PointInfo maxPoi = null;
			PointInfo minPoi = null;
		  // Finds the extreme points on each axis: max1 and min1 by latitude, max2 and min2 by
		  // longitude.
		  for (int i = 0; i < points.size(); ++i) 
		  {
		  	PointInfo item = (PointInfo) points.get(i);
		    if (item.longitude > max2.longitude) max2 = item;
		    if (item.longitude < min2.longitude) min2 = item;
		    if (item.latitude > max1.latitude) max1 = item;
		    if (item.latitude < min1.latitude) min1 = item;
		  }
                
		 int xDegrees = max2.longitude - min2.longitude;
		 int yDegrees = max1.latitude - min1.latitude;
		 // The centre is the middle of the bounding box; longitudes 100 to 300, for example, give
		 // 200. It is stored through setLocation and takes effect at the next initMap.
		 center = new PointInfo(min2.longitude + (xDegrees) / 2,
		    max1.latitude - (yDegrees) / 2);
		 this.setLocation(center.longitude,center.latitude);
		 minPoi = null;
		 maxPoi = null;
     
		 // Index 3 is skipped. The first scale at which all four extremes fall inside the view
		 // becomes zoomLevel; if none fits, zoomLevel is left as it was.
		 for (int i = 0; i < DistanceScale.DISTANCES.length; i++) 
		 {	
                     if(i==3)continue;
	                	int[] pixelN = TileMath.toScreenAt(max1.longitude,max1.latitude,
                                                            centerX, centerY,
                                                            center.longitude,center.latitude,i);
		     
                	int[] pixelS = TileMath.toScreenAt(min1.longitude,min1.latitude,
                                                            centerX, centerY,
		                                                    center.longitude,center.latitude,i);
		                	
	                	int[] pixelW = TileMath.toScreenAt(min2.longitude,min2.latitude,
                                                                    centerX, centerY,
                                                                    center.longitude,center.latitude,i);
                                        
                                        int[] pixelE = TileMath.toScreenAt(max2.longitude,max2.latitude,
                                                                           centerX, centerY,
                                                                           center.longitude,center.latitude,i);
		     
		     if( 		(pixelN[1] > 0)
					     && (pixelS[1] < centerY * 2)
					     && (pixelW[0] > 0)
					     && (pixelE[0] < centerX * 2) )
					{
					    this.zoomLevel = i;
			    		break;
		     }
		     minPoi = null;
			   maxPoi = null;
		 }
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Pick the first zoom level at which the points fit around the given POI.
	 * @param points
	 * @param POIIndex
	 */
	public void fitPoiToView(PointList points, int POIIndex)
	{
            // Fits the points around the given POI instead of their centre; the fitting radius is
            // the shorter half-side less the larger side of centerImage.
            int centerX = screenWidth / 2;
            int centerY =  (this.screenHeight - this.fontHeight + 6) / 2;
            int centerPOI = centerX < centerY ? centerX : centerY;
               			
		  PointInfo max1 = (PointInfo)points.get(0);
		  PointInfo min1 = (PointInfo)points.get(0);
		  PointInfo min2 = (PointInfo)points.get(0);
		  PointInfo max2 = (PointInfo)points.get(0);
		  // The centre POI is read from poiList, not from points, so poiList must already hold
		  // that index.
		  PointInfo POI =(PointInfo)poiList.get(POIIndex);
		  
		  PointInfo item;

		                int h = centerImage.getHeight();
		                int w = centerImage.getWidth();
		    int offset = w > h ? w : h;
		    
		 for (int i = 0; i < points.size(); i++) 
		  {
		  	 item = (PointInfo) points.get(i);
		    if (item.longitude > max2.longitude) max2 = item;
		    if (item.longitude < min2.longitude) min2 = item;
		    if (item.latitude > max1.latitude) max1 = item;
		    if (item.latitude < min1.latitude) min1 = item;
		  }
                
		 int xDegrees = max2.longitude - min2.longitude;
		 int yDegrees = max1.latitude - min1.latitude;

		 PointInfo  maxPoi = null;
		 PointInfo  minPoi = null;

		 // Index 3 and the last index are skipped, and no exception is caught here. A scale fits
		 // when the bounding box's half-width and half-height in pixels lie within the radius:
		 // with radius 100, half-sides of 60 and 80 give 3600 + 6400 = 10000, which fits.
		 for (int i = 0; i < DistanceScale.DISTANCES.length-1; i++) 
		 {	
                     if(i==3)continue;
	                	int[] pixelN = TileMath.toScreenAt(max1.longitude,max1.latitude,
                                                                   centerPOI, centerY,
                                                                   POI.longitude,POI.latitude,i);
		     
                	int[] pixelS = TileMath.toScreenAt(min1.longitude,min1.latitude,
                                                                   centerPOI, centerY,
                                                                   POI.longitude,POI.latitude,i);
		                	
	                	int[] pixelW = TileMath.toScreenAt(min2.longitude,min2.latitude,
                                                                        centerPOI, centerY,
                                                                        POI.longitude,POI.latitude,i);
                                        
                                        int[] pixelE = TileMath.toScreenAt(max2.longitude,max2.latitude,
                                                                           centerPOI, centerY,
                                                                           POI.longitude,POI.latitude,i);
		     
		     xDegrees = (pixelE[0]-pixelW[0])/2;
		     yDegrees = (pixelS[1] - pixelN[1])/2;
		     if(xDegrees*xDegrees + yDegrees*yDegrees <= (centerPOI-offset)*(centerPOI-offset) )
		     {
		     	 this.zoomLevel = i;
		     	 return;
		     }
		     minPoi = null;
			   maxPoi = null;
		}
	}
	/**
	 * The array is stored as given; drawPois reads it while routeHighlight is true.
	 */
	public void setRouteCursor(int[] point) {
		this.routeCursor = point;
	}
}
