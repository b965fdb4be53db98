/*
 * Turns a route page's tags into screen content and route data. handleRequest, registered for
 * seven tags by bind, builds text items, collects one map point per form into section and each
 * form's text into texts, and on the handmap end tag may show the route on the map screen. The
 * title tag sizes section and texts and resets segment, so the forms after it fill slots 0, 1, 2
 * and so on. onCommand serves the commands attached to each indexed form, using its 1-based index
 * attribute to pick that form's point and text.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public class TransferTagHandler extends CommandHandler implements ItemCommandListener {
	/**
	 * Text of the most recent info tag.
	 */
	public String lastInfo = "";
	public Form form = null;
	/**
	 * Not reset between forms, so a form with neither lo and la nor map adds the previous form's
	 * point again.
	 */
	PointInfo location = null;
	/**
	 * Points of the page's forms in form order; created by the title tag and emptied at the
	 * handmap start tag.
	 */
	public PointList section;
	/**
	 * Slot in texts that the form now being read writes to.
	 */
	public int segment = 0;
	/**
	 * Per-form text for SMS and favorites: the form's name line followed by each info line read
	 * before segment advances.
	 */
	private String[] texts = {"","",""};
	public Command mapCommand = new Command("地图查看", Command.OK, 1);
    public Command addFavoriteCommand = new Command("添加收藏", Command.OK, 1);
    public Command smsCommand = new Command("发送短信", Command.OK, 1);
    public Command backToMapCommand = new Command("回地图页", Command.OK, 1);
	/**
	 * Host page set by bind; its current surface is cast to MapRouteScreen in handleRequest.
	 */
	protected ScreenHost controller;

	/**
	 * Called for both the start and the end of each registered tag. The locked flag is set on
	 * entry and cleared only on paths that reach the final return; title, info and err return true
	 * early and leave it set.
	 */
	public boolean handleRequest(Form parent, Parser r, String tag,
						boolean start, ObjectHashMap atts, StyleSpec style) {
		((MapRouteScreen)controller.getSurface()).locked = true;
		// Tag names are matched in lower case.
		tag = tag.toLowerCase();
		if ("form".equals(tag)) {
			if (start) {
				controller.pushScreen(style);
				form = controller.parentNode;
				TextItem t = new TextItem(null, null);
				t.addCommand(mapCommand);
				t.setHandler(this);
				Object index = null;
				// Only forms with an index attribute get the commands. The 1-based index is stored
				// on both the text item and the menu for onCommand.
				if (atts.get("index") != null) {
					t.setAttribute("index", atts.get("index"));
					index = atts.get("index");
					// Adds the item carrying mapCommand; forms without an index get neither the
					// item nor any command.
					forward(t);
					form.addCommand(mapCommand);
					form.addCommand(addFavoriteCommand);
					form.addCommand(smsCommand);
					form.addCommand(backToMapCommand);
					form.setHandler(this);
					form.setAttribute("index", index);
				}
				// Steps to the text after the tag, which is the form's name.
				r.next();
				String pname = r.getText();
				// segment indexes texts, which has a slot for each form the title counts, and advances
				// at each form end tag.
				if (atts.get("index") != null) texts[segment] += pname+"\n";
				// lo and la must be decimal integers, or valueOf throws; map is the fallback
				// source for the point.
				if (atts.get("lo") != null && atts.get("la") != null) location = new PointInfo(Integer.valueOf(atts.get("lo").toString()).intValue(), Integer.valueOf(atts.get("la").toString()).intValue(), pname);
				else if(atts.get("map") != null) {
					location = new PointInfo(atts.get("map").toString());
				}
				// Example: index "2" and name X add the line "2.X".
				if (index != null) controller.addText(index.toString() + "." +pname);
			} else {
				controller.popScreen();
				// Moves on at each form end, so the third form on a page writes texts[2].
				segment++;
				if(section != null) {
					// location is still null here if no form on the page has set one.
					section.add(location);
				}
			}
		}
		if ("handmap".equals(tag)) {
			if (start) {
				if (section != null) {
					section.clear();	
				}			
			} else {
				// fullscreenFlag is set by mapCommand in onCommand, so only a page loaded after
				// that command switches to the map, and the flag is cleared once the map is shown.
				if (GlobalConfig.fullscreenFlag && !controller.session.finished) {
					MainMenuScreen.mapScreen.fitRouteToView(section);
					MainMenuScreen.mapScreen.setRouteList(section, MainMenuScreen.mapScreen.startName, MainMenuScreen.mapScreen.endName);
					MainMenuScreen.mapScreen.initMap(MainMenuScreen.mapScreen.zoomLevel);				
					MapRouteScreen session = controller.session;
					MainMenuScreen.mapScreen.backScreen = MainMenuScreen.mapScreen.nextScreen;
					MainMenuScreen.mapScreen.showSubScreen(session.returnScreen, MainMenuScreen.mapScreen.BACK_STATE);
					ScreenManager.show(GlobalConfig.display, MainMenuScreen.mapScreen);
					GlobalConfig.fullscreenFlag = false;
				}
			}
		}
		if ("body".equals(tag)) {
			if (start) {
				controller.pushScreen(style);
			} else {
				controller.popScreen(); 
			}
		}
		
		if (start) {
		
			if ("title".equals(tag)) {
				System.out.println("title");
				r.next();
				String count = r.getText();
				System.out.println("title name = "+count);
				// The title text must be an integer, which is the point count passed to PointList.
				section = new PointList(Integer.valueOf(count).intValue());
				// Each page starts again at its first form, with an empty text for each of its forms.
				segment = 0;
				// Example: title text "4" gives a PointList built with 4 and four empty strings in
				// texts.
				texts = new String[Integer.valueOf(count).intValue()];
				for (int i = 0; i < texts.length; i++) texts[i] = "";
				System.out.println("length = "+Integer.valueOf(count.toString()));
				return true;
			}
			
			if ("info".equals(tag)) {
				TextItem t = new TextItem(null, null);
				t.setLayout(512);
				forward(t);
				r.next();
				lastInfo = r.getText();
				// Info text joins the current form slot, the same slot the form's name went to.
				texts[segment] += lastInfo + "\n";
				if (lastInfo != null) {

				}
				System.out.println("tagInfo = "+lastInfo);	
				controller.addText(lastInfo);
				return true;
			}
			if ("point".equals(tag)) {
			}

			if ("err".equals(tag)) {
				r.next();
				// Error text uses the theme's error style and is not stored in texts.
				forward(new TextItem(null, r.getText(), Theme.errorStyle));
				return true;
			}
			
		} //start

		((MapRouteScreen)controller.getSurface()).locked = false;
		return false;
	}

	private void forward (BaseItem item) {
		controller.addItem(item);
	}

	/**
	 * Must run before any tag arrives, since handleRequest and onCommand use controller.
	 */
	public void bind(HtmlBrowser pg) {
		controller = (ScreenHost)pg;
		pg.addHandler("title", this);
		pg.addHandler("form", this);
		pg.addHandler("info", this);
		pg.addHandler("point", this);
		pg.addHandler("handmap", this);
		pg.addHandler("body", this);
		pg.addHandler("err", this);
	}

	/**
	 * The index attribute is 1-based: index "3" uses section.get(2) and texts[2]; items without it
	 * leave index at 0.
	 */
	public void onCommand(Command c, BaseItem t) {
		int index = 0;
		if (t.getAttribute("index") != null) {
			index = Integer.valueOf(t.getAttribute("index").toString()).intValue()-1;
		}
		if (c == mapCommand) {
			// Set for every map command, even without an index; the handmap end tag of the next
			// page reads and clears it.
			GlobalConfig.fullscreenFlag = true;
			if (t.getAttribute("index") != null && section != null) {

				PointInfo startPoint = (PointInfo)section.get(index);
				MapRouteScreen session = controller.session;
				MainMenuScreen.transferScreen = new MapRouteScreen("连接中 请稍等...", controller.getSurface());
				// Requests a route change from the city name and the chosen point's name, marks
				// the session as connecting, and swaps its previous command for cancel before
				// repainting.
				session.listener = MainMenuScreen.transferScreen.requestChangeLine(CityStore.getInstance().getCityName(), startPoint.name);
				session.listener.showsTransferOnMap = true;
				session.connecting = true;
				session.removeCommand(session.previousCommand);
				session.addCommand(session.cancelCommand);
				ScreenManager.refresh(session);
				session.serviceRepaints();

			}
		}

		if (c == smsCommand && t.getAttribute("index") != null) {
			new SmsComposeScreen("短信息", "", texts[index], controller.getSurface());
		}
		if (c == backToMapCommand) {
			MainMenuScreen.mapScreen.clearPoints();
			MainMenuScreen.mapScreen.clearMyCollection();
			MainMenuScreen.mapScreen.initMap(GlobalConfig.defaultScale);
			ScreenManager.show(GlobalConfig.display, MainMenuScreen.mapScreen);					

		}
		if (c == addFavoriteCommand && t.getAttribute("index") != null && section != null) {
			PointInfo startPoint = (PointInfo)section.get(index);
			RecordEditScreen recordEditScreen = new RecordEditScreen("添加收藏", controller.getSurface(), "bt", MainMenuScreen.mapScreen.startName+"-"+MainMenuScreen.mapScreen.endName, texts[index], MainMenuScreen.mapScreen.startName, MainMenuScreen.mapScreen.endName, startPoint.name);
			// When saved favorites already number listLimit, a confirm dialog wrapping the edit
			// screen is shown instead of the edit screen itself.
			if (RecordCache.openWithLimit("MyCollection",GlobalConfig.listLimit).getRecentRecords() != null) {
				RecordCache.openWithLimit("MyCollection",GlobalConfig.listLimit).close();
				if (RecordCache.recordCount == GlobalConfig.listLimit) {
					ConfirmDialog infoAlert = new ConfirmDialog("信息提示", controller.getSurface(), recordEditScreen, GlobalConfig.favoritesFullAlert);
					ScreenManager.show(GlobalConfig.display, infoAlert);
					return;
				}
			}
			ScreenManager.show(GlobalConfig.display, recordEditScreen);
		}
	}

}
