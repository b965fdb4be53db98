/*
 * Place list search screen. queryList and queryListNearby send GET requests to /ls.action through
 * the shared RequestManager. A PageListener hands the reply to a ManagedScreen item that a
 * PoiListHandler is attached to. successCode and cancelCode come from the caller. The back command
 * may rewrite cancelCode and clear the map's start or end flag according to mode before showing
 * the return screen.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class ListSearchScreen extends ConnectingForm
		implements CommandListener
{
	public Displayable returnScreen = null;
	public Displayable self = null;
	private ManagedScreen resultListener;

	public int mode = GlobalConfig.requestCodeA;
	/**
	 * These defaults are replaced by the constructor arguments in both constructors.
	 */
	public int successCode = 1200; //初始设置
	public int cancelCode = 1102;

	/**
	 * Here mode is fixed at requestCodeA, so the back command leaves cancelCode and the map flags
	 * unchanged.
	 */
	public ListSearchScreen(String title, Displayable _returnScreen,
							int successCode, int cancelCode)
	{
		super(title, Theme.browserScreenStyle);

		previousCommand = new Command("返回",
									  Command.BACK, 1);
		returnScreen = _returnScreen;
		self = this;
		this.successCode = successCode;
		mode = GlobalConfig.requestCodeA;
		this.cancelCode = cancelCode;

		setCommandListener(this);
		addCommand(previousCommand);
		resultListener = new ManagedScreen(this);
		PoiListHandler pHandler = new PoiListHandler();
		pHandler.attach(resultListener);
		addItem(resultListener);
	}

	public ListSearchScreen(String title, Displayable _returnScreen, int mode,
							int successCode, int cancelCode)
	{
		super(title, Theme.browserScreenStyle);

		previousCommand = new Command("返回",
									  Command.BACK, 1);
		returnScreen = _returnScreen;
		self = this;
		this.successCode = successCode;
		this.mode = mode;
		this.cancelCode = cancelCode;

		setCommandListener(this);
		addCommand(previousCommand);
		resultListener = new ManagedScreen(this);
		PoiListHandler pHandler = new PoiListHandler();
		pHandler.attach(resultListener);
		addItem(resultListener);
	}

	public HttpRequest queryList(String currentCity, String locationName, String curPage)
	{
		String path = "/ls.action";

		// Keys and values pair by position: city, keywords, then curpage.
		Vector keys = new Vector(3);
		keys.addElement("city");
		keys.addElement("keywords");
		keys.addElement("curpage");
		Vector values = new Vector(3);
		values.addElement(currentCity);
		values.addElement(locationName);
		values.addElement(curPage);

		HttpRequest request = new HttpRequest(path, "GET", keys, values, (byte) 1,
											  new PageListener(resultListener, returnScreen));

		request.screen = returnScreen;

		RequestManager.getInstance().submit(request);
		return request;
	}

	public HttpRequest queryListNearby(String currentCity, String locationName, String longitude, String latitude, String curPage)
	{
		String path = "/ls.action";

		Vector keys = new Vector(10);
		keys.addElement("city"); //当前城市
		keys.addElement("keywords"); //关键词
		keys.addElement("center");
		keys.addElement("curpage");
		Vector values = new Vector(10);
		values.addElement(currentCity);
		values.addElement(locationName);
		// Both coordinates travel in one center value joined by a space, e.g. longitude "12" and
		// latitude "34" give "12 34".
		values.addElement(longitude + " " + latitude);
		values.addElement(curPage);

		//construct the request
		HttpRequest request = new HttpRequest(path, "GET",
											  keys, values, (byte) 1,
											  new PageListener(resultListener, returnScreen));
		request.screen = returnScreen;

		RequestManager.getInstance().submit(request);
		return request;
	}

	public void commandAction(Command command, Displayable d)
	{
		// Ignores commands from any other displayable and any command other than back.
		if (d == this && command == previousCommand)
		{
			System.out.println("backScreen");
			// Back from start point editing clears startSet and sets cancelCode 1102. Back from
			// end point editing clears endSet and sets 1103. successCode is never changed here.
			if (mode == GlobalConfig.requestCodeB)
			{ //来自起点修改
				System.out.println("Sover is set false");
				MainMenuScreen.mapScreen.startSet = false;
				cancelCode = 1102;
				mode = GlobalConfig.requestCodeB;
			}
			else if (mode == GlobalConfig.requestCodeC)
			{ //来自终点修改
				System.out.println("Eover is set false");
				MainMenuScreen.mapScreen.endSet = false;
				cancelCode = 1103;
				mode = GlobalConfig.requestCodeC;
			}
			ScreenManager.show(GlobalConfig.display, returnScreen);
			refreshList();
		}
	}
}
