/*
 * Shows server-supplied support pages in a SupportBrowser. requestWeather, requestHelp and
 * requestUpdate each submit a type 1 GET whose PageListener writes into that browser, and the
 * commands go back, dial a hotline or open updateUrl.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class SupportScreen extends ConnectingForm implements CommandListener {

	public Displayable parentScreen = null;
	private SupportBrowser contentView; //消息内容 显示区域
	Command hotlineCommand = new Command("客服电话", Command.SCREEN, 1);
	/**
	 * updateCommand is not added here, so code that adds it must also set updateUrl, which the
	 * handler passes to platformRequest as is.
	 */
	public Command updateCommand = new Command("更新", Command.SCREEN, 1);
	public String updateUrl;

	public SupportScreen(String title, Displayable parentScreen,
						 boolean showHotline) {
		super(title, Theme.browserScreenStyle);
		this.parentScreen = parentScreen;
		previousCommand = new Command("返回", Command.BACK, 1);
		this.setCommandListener(this);
		this.addCommand(previousCommand);
		if (showHotline == true) {
			this.addCommand(hotlineCommand);
		}

		contentView = new SupportBrowser(Theme.browserStyle);
		this.addItem(contentView);
	}

	//请求天气信息，结果显示在 SupportBrowser 中-------------
	public HttpRequest requestWeather() {
		String url = "/weather.action";
		Vector param_name = new Vector(1);
		param_name.addElement("city"); //增加城市参数
		Vector param_value = new Vector(1);
		param_value.addElement(CityStore.getInstance().getCityName());

		// Type 1 is not 3, so submit resets the session stack first and this request replaces any
		// pending user request.
		HttpRequest req = new HttpRequest(url, "GET", param_name, param_value,
										  (byte) 1,
										  new PageListener(contentView,
				parentScreen));
		// All three requests record the parent screen, not this one, as their screen.
		req.screen = this.parentScreen;
		RequestManager.getInstance().submit(req);

		return req;
	}

	public HttpRequest requestHelp() {
		String url = "/help.xml";

		HttpRequest req = new HttpRequest("/help_2R.xml", "GET", null, null,
										  (byte) 1,
										  new PageListener(contentView,
				parentScreen));
		req.screen = this.parentScreen;
		RequestManager.getInstance().submit(req);

		return req;
	}

	public HttpRequest requestUpdate() {
		String url = "/update.action";
		// Sends fixed brand, type and version strings as query parameters.
		Vector param_name = new Vector(3);
		param_name.addElement("brand");
		param_name.addElement("type");
		param_name.addElement("version");
		Vector param_value = new Vector(3);
		param_value.addElement("Nokia");
		param_value.addElement("S60v3");
		param_value.addElement("2.1.01");

		HttpRequest req = new HttpRequest(url, "GET", param_name, param_value,
										  (byte) 1,
										  new PageListener(contentView,
				parentScreen));
		req.screen = parentScreen;
		RequestManager.getInstance().submit(req);

		return req;
	}

	//命令处理事件-----------------------------------
	public void commandAction(Command c, Displayable s) {
		if (s == this) {
			if (c == this.previousCommand) {
				//返回原屏幕
				if (this.listener != null && this.listener.getState() != 3) {
					this.listener.setState((byte) 3);
				}

				ScreenManager.show(GlobalConfig.display, parentScreen);
			} else if (c == this.hotlineCommand) {
				try {
					// A tel: URI asks the device to start a call; if the platform cannot handle
					// it, the catch only prints a trace.
					GlobalConfig.midlet.platformRequest("tel:01000000000");
				} catch (ConnectionNotFoundException ex) {
					ex.printStackTrace();
				}
			} else if (c == this.updateCommand) {
				try {
					GlobalConfig.midlet.platformRequest(this.updateUrl);
				} catch (ConnectionNotFoundException ex1) {
					ex1.printStackTrace();
				}
			}
		}
	}
}
