/*
 * Search screen that sends keyword or location queries and shows their results in a
 * ScreenWithLoader item. Each query method packs parallel key and value vectors and builds a GET
 * HttpRequest on GlobalConfig.switchPath, whose PageListener feeds the loader and is given the
 * return screen. The method then submits the request to the shared RequestManager and returns it.
 * The back command records how the user left in the public mode, resultCode and returning fields,
 * then shows the return screen.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 按热词查询屏
 */
public class KeywordSearchScreen extends ConnectingForm
		implements CommandListener
{
	public Displayable returnScreen = null;
	private ScreenWithLoader resultListener;
	/**
	 * Which flow opened the screen; only requestCodeB and requestCodeC make the back command touch
	 * the map flags.
	 */
	public int mode = GlobalConfig.requestCodeA;

	public int pageNo = 0;
	/**
	 * Outcome code supplied by the caller and overwritten only by the back command.
	 */
	public int resultCode = 0;

	public boolean loaded = false;
	public boolean returning = false; //是否返回界面

	/**
	 * Here mode is always requestCodeA, so back from a screen built this way leaves startSet,
	 * endSet and resultCode unchanged.
	 */
	public KeywordSearchScreen(String _title, Displayable _returnScreen, int _pageNo, int _resultCode)
	{
		super(_title, Theme.browserScreenStyle);

		returnScreen = _returnScreen;
		returning = false;
		previousCommand = new Command
				("返回", Command.BACK, 1);
		mode = GlobalConfig.requestCodeA;
		pageNo = _pageNo;
		resultCode = _resultCode;

		setCommandListener(this);
		addCommand(previousCommand);
		// Every query below passes this loader to its PageListener, so it is created in both
		// constructors.
		resultListener = new ScreenWithLoader(this);
		(new BusMapHandler()).init(resultListener);
		addItem(resultListener);
	}

	/**
	 * Same as the first constructor except that the caller chooses mode.
	 */
	public KeywordSearchScreen(String _title, Displayable _returnScreen, int _pageNo, int _mode, int _resultCode)
	{
		super(_title, Theme.browserScreenStyle);

		returnScreen = _returnScreen;
		returning = false;
		previousCommand = new Command
				("返回", Command.BACK, 1);
		mode = _mode;
		pageNo = _pageNo;
		resultCode = _resultCode;

		setCommandListener(this);
		addCommand(previousCommand);
		resultListener = new ScreenWithLoader(this);
		(new BusMapHandler()).init(resultListener);
		addItem(resultListener);
	}

	/**
	 * Keys and values are matched by position, so key i goes with value i; a new parameter has to
	 * be added to both vectors in the same order.
	 */
	public HttpRequest queryByKey(String recentCity, String keyword, String _type, String _curPage)
	{
		String path = GlobalConfig.switchPath;

		//make parameters
		Vector keys = new Vector(10);
		keys.addElement("city"); //当前城市
		keys.addElement("key"); //关键词
		keys.addElement("type");
		keys.addElement("page");

		Vector values = new Vector(10);
		values.addElement(recentCity); //当前城市
		values.addElement(keyword); //关键词
		values.addElement(_type);
		values.addElement(_curPage);

		//construct the request
		HttpRequest request = new HttpRequest(path, "GET",
											  keys, values, (byte) 1,
											  new PageListener(resultListener, returnScreen));
		request.screen = returnScreen;

		RequestManager.getInstance().submit(request);
		return request;
	}

	/**
	 * Same request as queryByKey with a fifth keyname parameter appended last.
	 */
	public HttpRequest queryByKeyName(String recentCity, String keyword, String _type, String _curPage,
									  String keyName, boolean by_key)
	{
		String path = GlobalConfig.switchPath;

		//make parameters
		Vector keys = new Vector(10);
		keys.addElement("city"); //当前城市
		keys.addElement("key"); //关键词
		keys.addElement("type");
		keys.addElement("page");
		keys.addElement("keyname");
		Vector values = new Vector(10);
		values.addElement(recentCity); //当前城市
		values.addElement(keyword); //关键词
		values.addElement(_type);
		values.addElement(_curPage);
		values.addElement(keyName); //搜索框的查询名称

		//construct the request
		HttpRequest request = new HttpRequest(path, "GET",
											  keys, values, (byte) 1,
											  new PageListener(resultListener, returnScreen));
		request.screen = returnScreen;

		RequestManager.getInstance().submit(request);
		return request;
	}

	/**
	 * Sends the coordinates as separate lo and la strings, passed through unchanged, in place of a
	 * keyword.
	 */
	public HttpRequest queryByLocation(String currentCity, String longitude, String latitude, String _type, String curPage)
	{
		String path = GlobalConfig.switchPath;

		Vector keys = new Vector(10);
		keys.addElement("city");
		keys.addElement("lo");
		keys.addElement("la");
		keys.addElement("type");
		keys.addElement("page");

		Vector values = new Vector(10);
		values.addElement(currentCity);
		values.addElement(longitude);
		values.addElement(latitude);
		values.addElement(_type);
		values.addElement(curPage);

		HttpRequest request = new HttpRequest(path, "GET",
											  keys, values, (byte) 1,
											  new PageListener(resultListener, returnScreen));
		request.screen = returnScreen;

		RequestManager.getInstance().submit(request);
		return request;
	}

	public void commandAction(Command command, Displayable d)
	{
		// Reacts only to the back command issued on this screen itself.
		if (d == this && command == previousCommand)
		{
			System.out.println("backScreen");
			// Start point editing (requestCodeB) clears startSet and reports 1002. End point
			// editing (requestCodeC) clears endSet and reports 1003. Other modes keep resultCode.
			if (mode == GlobalConfig.requestCodeB)
			{ //来自起点修改
				System.out.println("Sover is set false");
				MainMenuScreen.mapScreen.startSet = false;
				resultCode = 1002;
				mode = GlobalConfig.requestCodeB;
			}
			else if (mode == GlobalConfig.requestCodeC)
			{ //来自终点修改
				System.out.println("Eover is set false");
				MainMenuScreen.mapScreen.endSet = false;
				resultCode = 1003;
				mode = GlobalConfig.requestCodeC;
			}
			// returning stays true from here on, since nothing else in this class sets it after
			// construction.
			returning = true;
			ScreenManager.show(GlobalConfig.display, returnScreen);
			refreshList();
		}
	}
}
