/*
 * A static, never-instantiated holder of application-wide settings and state. It keeps the Display
 * and MIDlet references, server host, port and path strings, request codes, counters, flags and a
 * set of prebuilt alert texts. Other classes read and write these fields directly, e.g.
 * ConnectingForm clears fullscreenFlag and menuFlag when a connection is cancelled, and
 * SendMmsForm uses display and sendRequestCode.
 */
package unnamed;

import javax.microedition.lcdui.Display;

import main.Main;

public final class GlobalConfig
{
  /**
   * Null until assigned; SendMmsForm passes it straight to ScreenManager.show.
   */
  public static Display display = null;
  public static Main midlet = null;
  public static MainMenuScreen mainCanvas = null;
  public static String serverHost = "mobile.mapsite.example";
  public static String serverPort = "8081";
  public static String handmapPath = "/handmap";
  public static String switchPath = "/switch.action";
  public static String imageHost = "jimg.mapsite.example";
  public static String lushuHost = "lushu.mapsite.example";
  public static String appCode = "22283";
  public static String imagePath = "/mimg/";
  public static int loadState = 0;
  public static transient int retryCount = 0;
  public static transient int errorCode = 0;
  public static transient byte networkType = 1;
  public static String userId = "";
  public static String channelId = "1";
  public static String cellId = "";
  public static byte connectionType = 2;
  public static int connectTimeout = 60000;
  /**
   * Alert texts are built once at class initialisation with Theme.alertStyle, so Theme must be
   * loadable first. Each item is the same instance wherever it is used.
   */
  public static final TextItem confirmDeleteAlert = new TextItem(null, "确定要删除吗？", Theme.alertStyle);
  public static final TextItem confirmDiscardAlert = new TextItem(null, "确定要放弃您的操作吗？", Theme.alertStyle);
  public static final TextItem favoritesFullAlert = new TextItem(null, "我的收藏已满，是否要删除最早的记录并加入这条记录？", Theme.alertStyle);
  public static final TextItem editSuccessAlert = new TextItem(null, "您的修改操作已经成功！", Theme.alertStyle);
  public static final TextItem savedToFavoritesAlert = new TextItem(null, "您已将其成功保存到收藏中！", Theme.alertStyle);
  public static final TextItem favoritesFullHintAlert = new TextItem(null, "您的收藏已满，请注意整理", Theme.alertStyle);
  public static final TextItem emptyKeywordAlert = new TextItem(null, "关键字不可为空", Theme.alertStyle);
  public static final TextItem emptyNameAlert = new TextItem(null, "名称不可为空", Theme.alertStyle);
  public static final TextItem noFavoritesAlert = new TextItem(null, "暂时没有收藏信息", Theme.alertStyle);
  public static final TextItem networkFailedAlert = new TextItem(null, "网络连接失败，请参考以下建议：\n 1.请确认是否授权应用程序访问网络\n 2.请确认网络信号良好和手机卡的上网功能开通", Theme.alertStyle);
  public static final TextItem callFailedAlert = new TextItem(null, "呼叫失败", Theme.alertStyle);
  public static final TextItem numberErrorAlert = new TextItem(null, "号码错误", Theme.alertStyle);
  /**
   * Cleared by ConnectingForm when a request with showsTransferOnMap set is cancelled.
   */
  public static boolean fullscreenFlag = false;
  /**
   * Cleared by ConnectingForm when a request with showsRouteOnMap set is cancelled.
   */
  public static boolean menuFlag = false;
  public static int defaultScale = 5;
  public static int pointScale = 2;
  public static int requestCodeA = 1500;
  public static int requestCodeB = 1501;
  public static int requestCodeC = 1502;
  public static boolean debugFlag = false;
  /**
   * Passed by SendMmsForm to MmsSendForm as its request code.
   */
  public static int sendRequestCode = 2001;
  public static int statusRequestCode = 2002;
  public static int cancelRequestCode = 2003;
  public static int tileKb = 0;
  public static boolean pendingFlag = false;
  public static boolean enabledFlag = true;
  /**
   * Byte fields hold at most 127.
   */
  public static byte maxHandlers = 5;
  public static byte runningHandlers = 0;
  public static byte[] cachedBytes = null;
  public static boolean busyFlag = false;
  public static int counter = 0;
  public static int total = 0;
  public static boolean hasBus = true;
  public static boolean vibrateFlag = true;
  public static boolean showNetworkAlert = true;
  public static int listLimit = 20;
  public static int panStep = 8;
  public static int locateMode = 0;
  public static int offset = 0;
  public static String requestLog = "";
  
  /**
   * Private, so the class is used only through its static fields.
   */
  private GlobalConfig() {}
}
