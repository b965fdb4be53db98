/*
 * Builds the list of saved favorites from page markup and runs the actions a user picks on an
 * entry. The host browser calls handleRequest once for each registered tag. Opening a "form" adds
 * a labelled entry and starts a PointInfo or RouteRecord from the tag's attributes and text. The
 * tel, add and introduce tags fill in fields of that record, and closing the form files it into
 * one of three tables by its index. onCommand later reads the chosen item's index and type, finds
 * the record in those tables and opens an edit screen, a delete prompt, the map, a route request
 * or an SMS draft. attach must run before any of this.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Command;

public class FavoritesPage extends CommandHandler implements ItemCommandListener {
	/**
	 * Set only by attach; handleRequest and onCommand both use it without a null check.
	 */
	protected ListHolder browser;

	/**
	 * The node that is current right after a form opens. Entry commands, the handler and the
	 * index/type attributes are attached to it so that onCommand can find the record again.
	 */
	public Form currentForm = null;

	// 菜单项
	public Command mapViewCommand = new Command("地图查看", Command.OK, 1);// 地图查看
	/**
	 * onCommand tells commands apart by reference (==), so the instances held in these fields must
	 * be the same ones added to items and forms.
	 */
	public Command callCommand = new Command("拨打电话", Command.ITEM, 2);// 拨打电话
	public Command selectCommand = null;
	public Command blankCommand = new Command("", Command.ITEM, 2);// 空白
	public Command smsCommand = new Command("发送短信", Command.ITEM, 2);// 发送短信
	public Command nearbyCommand = new Command("周边查找", Command.ITEM, 2);// 周边查找
	public Command detailCommand = new Command("详细信息", Command.ITEM, 2);// 详细信息
	public Command setStartCommand = new Command("设为起点", Command.ITEM, 1);// 设为起点
	public Command setEndCommand = new Command("设为终点", Command.ITEM, 1);// 设为终点
	public Command busTransferCommand = new Command(" 公交换乘", Command.ITEM, 1);// 公交换乘
	public Command driveCommand = new Command("驾车出行", Command.ITEM, 1);// 驾车出行
	public Command editCommand = new Command("编辑信息", Command.ITEM, 1);// 编辑信息
	public Command deleteCommand = new Command("删除当前", Command.ITEM, 1);// 删除当前

	/**
	 * Static, so it is shared by every instance. onCommand sets it to true when editing starts,
	 * and nothing here sets it back.
	 */
	static public boolean editing = false;// 是否在编辑状态?

	// type表示记录的类型
	public Hashtable placeMap = new Hashtable();
	/**
	 * placeMap holds PointInfo for types "p" and "s", busMap holds RouteRecord for "bt", and
	 * driveMap holds RouteRecord for "dn". Each is keyed by the form's index string, so a repeated
	 * index replaces the earlier entry.
	 */
	public Hashtable busMap = new Hashtable();
	public Hashtable driveMap = new Hashtable();

	/**
	 * The place built by the latest "p" or "s" form; the tel and add tags write into it.
	 */
	private PointInfo currentPlace = null;

	private RouteRecord currentRoute = null;

	/**
	 * Index of the form now being parsed, kept from its opening tag until its closing tag picks
	 * the table entry.
	 */
	private String currentIndex = null;

	/**
	 * Picks the table used when the form closes, and picks which record receives the introduce
	 * text. An unrecognized form type leaves this and the current record as the previous form left
	 * them.
	 */
	private String currentType = null;

	/**
	 * Returns true only for an opening tel, add, introduce or noinfo tag, marking it as consumed.
	 * The surface's locked flag is set at entry and cleared only on the path that returns false.
	 */
	public boolean handleRequest(Form form, Parser parser, String tag,
			boolean opening, ObjectHashMap attributes, StyleSpec style) {
		((ConnectingForm) browser.getSurface()).locked = true;
		// Lower-cased so that tag names match whatever their case in the markup.
		tag = tag.toLowerCase();
		if ("form".equals(tag)) {
			if (opening) {
				browser.pushScreen(style);

				// 下面根据类型显示各自对应的内容

				currentForm = browser.parentNode;

				// Every form opening reads the index attribute, whatever its type.
				currentIndex = attributes.get("index").toString();
				// The empty TextItem carries the commands and the index/type attributes that
				// onCommand reads back. The second TextItem is the visible label.
				if ("p".equals(attributes.get("type"))) {
					currentType = "p";
					final TextItem textItem = new TextItem(null, null);
					textItem.addCommand(mapViewCommand);
					textItem.setHandler(this);
					currentForm.addCommand(mapViewCommand);
					currentForm.addCommand(editCommand);
					currentForm.addCommand(deleteCommand);
					currentForm.addCommand(smsCommand);
					currentForm.setHandler(this);
					currentForm.setAttribute("index", currentIndex);
					currentForm.setAttribute("type", "p");

					textItem.setAttribute("index", currentIndex);
					textItem.setAttribute("type", "p");
					showPage(textItem);
					// POI信息（答案）
					Integer lo = Integer.valueOf(attributes.get("lo").toString());
					Integer la = Integer.valueOf(attributes.get("la").toString());
					currentPlace = new PointInfo(lo.intValue(), la
							.intValue());
					// Steps to the text inside the form, which becomes the name and the label. For
					// example, index "3" with text "Library" shows "3.Library".
					parser.next();
					String content = parser.getText();
					currentPlace.type = "p";
					currentPlace.name = content;
					final TextItem item = new TextItem(null, currentIndex
							.toString() + "." + content, Theme.iconPStyle);
					item.setLayout(512);
					showPage(item);
				}
				// Same steps as the "p" branch, with the station icon style.
				if ("s".equals(attributes.get("type"))) {
					currentType = "s";
					final TextItem textItem = new TextItem(null, null);
					textItem.addCommand(mapViewCommand);
					textItem.setHandler(this);
					currentForm.addCommand(mapViewCommand);
					currentForm.addCommand(editCommand);
					currentForm.addCommand(deleteCommand);
					currentForm.addCommand(smsCommand);
					currentForm.setHandler(this);
					currentForm.setAttribute("index", currentIndex);
					currentForm.setAttribute("type", "s");

					textItem.setAttribute("index", currentIndex);
					textItem.setAttribute("type", "s");
					showPage(textItem);
					// POI信息（答案）
					Integer lo = Integer.valueOf(attributes.get("lo").toString());
					Integer la = Integer.valueOf(attributes.get("la").toString());
					currentPlace = new PointInfo(lo.intValue(), la
							.intValue());
					parser.next();
					String content = parser.getText();
					currentPlace.type = "s";
					currentPlace.name = content;
					final TextItem item = new TextItem(null, currentIndex
							.toString()
							+ "." + content, Theme.iconsStyle);
					item.setLayout(512);
					showPage(item);
				}
				// A bus route keeps only city, start and end names, the map argument and its text,
				// with no coordinates.
				if ("bt".equals(attributes.get("type"))) {
					currentType = "bt";
					final TextItem textItem = new TextItem(null, null);
					textItem.addCommand(mapViewCommand);
					textItem.setHandler(this);
					currentForm.addCommand(mapViewCommand);
					currentForm.addCommand(editCommand);
					currentForm.addCommand(deleteCommand);
					currentForm.addCommand(smsCommand);
					currentForm.setHandler(this);
					currentForm.setAttribute("index", currentIndex);
					currentForm.setAttribute("type", "bt");

					textItem.setAttribute("index", currentIndex);
					textItem.setAttribute("type", "bt");
					showPage(textItem);
					parser.next();
					String content = parser.getText();
					currentRoute = new RouteRecord(content, attributes.get(
							"city").toString(), attributes.get("sname")
							.toString(), attributes.get("ename").toString(),
							attributes.get("map").toString(), "bt");
					final TextItem item = new TextItem(null, currentIndex
							.toString() + "." + content, Theme.iconBtStyle);
					item.setLayout(512);
					showPage(item);
				}
				// A driving route keeps start and end city, name, longitude and latitude, plus
				// kind, all as strings.
				if ("dn".equals(attributes.get("type"))) {
					currentType = "dn";
					final TextItem textItem = new TextItem(null, null);
					textItem.addCommand(mapViewCommand);
					textItem.setHandler(this);
					currentForm.addCommand(mapViewCommand);
					currentForm.addCommand(editCommand);
					currentForm.addCommand(deleteCommand);
					currentForm.addCommand(smsCommand);
					currentForm.setHandler(this);
					currentForm.setAttribute("index", currentIndex);
					currentForm.setAttribute("type", "dn");

					textItem.setAttribute("index", currentIndex);
					textItem.setAttribute("type", "dn");
					showPage(textItem);
					parser.next();
					String content = parser.getText();
					currentRoute = new RouteRecord(content, attributes.get(
							"scity").toString(), attributes.get("sname")
							.toString(), attributes.get("slo").toString(),
							attributes.get("sla").toString(), attributes.get(
									"ecity").toString(), attributes.get("ename")
									.toString(), attributes.get("elo")
									.toString(), attributes.get("ela")
									.toString(), attributes.get("kind")
									.toString(), "dn");
					final TextItem item = new TextItem(null, currentIndex
							.toString() + "." + content, Theme.iconDnStyle);
					item.setLayout(512);
					showPage(item);
				}
			} else {
				// On close the screen is popped and the finished record is filed by currentIndex;
				// the table depends on the type saved at opening.
				browser.popScreen();
				if ("p".equals(currentType) || "s".equals(currentType)) {
					placeMap.put(currentIndex, currentPlace);
				}
				if ("bt".equals(currentType)) {
					busMap.put(currentIndex, currentRoute);
				}
				if ("dn".equals(currentType)) {
					driveMap.put(currentIndex, currentRoute);
				}
			}
		}
		// Body only brackets the page with its own style.
		if ("body".equals(tag)) {
			if (opening) {
				browser.pushScreen(style);
			} else {
				browser.popScreen();
			}
		}
		
		// These tags act only on opening, and each consumes the text that follows it.
		if (opening) {
			// tel and add always write to currentPlace, so their content belongs to a "p" or "s"
			// form.
			if ("tel".equals(tag)) {
				TextItem item = new TextItem(null, null);
				item.setLayout(512);
				showPage(item);
				parser.next();
				String content = parser.getText();
				currentPlace.tel = content;
				browser.addText(content);
				return true;
			}
			if ("add".equals(tag)) {
				TextItem item = new TextItem(null, null);
				item.setLayout(512);
				showPage(item);
				parser.next();
				String content = parser.getText();
				currentPlace.address = content;
				browser.addText(content);
				return true;
			}
			// Unlike tel and add, introduce goes to whichever record matches currentType.
			if ("introduce".equals(tag)) {
				TextItem item = new TextItem(null, null);
				item.setLayout(512);
				showPage(item);
				parser.next();
				String content = parser.getText();
				if ("p".equals(currentType) || "s".equals(currentType)) {
					currentPlace.remark = content;
				}
				if ("bt".equals(currentType) || "dn".equals(currentType)) {
					currentRoute.remark = content;
				}
				browser.addText(content);
				return true;
			}
			// Shown in place of entries when the page reports that there are no favorites.
			if ("noinfo".equals(tag)) {
				browser.addItem(GlobalConfig.noFavoritesAlert);
				return true;
			}
		}
		((ConnectingForm) browser.getSurface()).locked = false;
		return false;
	}

	//显示条目
	private void showPage(BaseItem item) {
		browser.addItem(item);
	}

	/**
	 * host must be a ListHolder, or the cast throws ClassCastException. "title" is registered too,
	 * but handleRequest takes no action for it and returns false.
	 */
	public void attach(HtmlBrowser host) {
		browser = (ListHolder)host;
		host.addHandler("title", this);
		host.addHandler("form",this);
        host.addHandler("tel",this);
        host.addHandler("add",this);        
        host.addHandler("body", this);
        host.addHandler("introduce", this);
        host.addHandler("noinfo", this);
		
	}

	/**
	 * tempIndex and tempType come from the attributes set in handleRequest. The record is looked
	 * up by index in the table for its type.
	 */
	public void onCommand(Command command, BaseItem item) {
		String tempIndex = item.getAttribute("index").toString();
		String tempType = item.getAttribute("type").toString();
		if (tempIndex != null) {
			// Opening the store refreshes RecordCache.recordCount, which the slot calculation
			// below uses.
			RecordCache.openWithLimit("MyCollection", GlobalConfig.listLimit);

			// Turns the on-screen index into a store position counted from the end. With 5
			// records, index "1" gives slot 5 and index "5" gives slot 1.
			int slot = RecordCache.recordCount + 1
					- Integer.parseInt(tempIndex);
			if (command == editCommand) {
				// Set before the edit screen appears.
				editing = true;
				// 编辑各类记录
				if ("p".equals(tempType)) {
					// 编辑POI记录
					String name = ((PointInfo) placeMap.get(tempIndex)).name;
					String Longitude = ((PointInfo) placeMap.get(tempIndex)).longitude
							+ "";
					String Latitude = ((PointInfo) placeMap.get(tempIndex)).latitude
							+ "";
					String tele = ((PointInfo) placeMap.get(tempIndex)).tel;
					String address = ((PointInfo) placeMap.get(tempIndex)).address;
					String remark = ((PointInfo) placeMap.get(tempIndex)).remark;
					// Coordinates become strings through concatenation with an empty string before
					// they go to the edit screen.
					RecordEditScreen e = new RecordEditScreen("编辑我的收藏",
							browser.getSurface(), "p", name, tele, address,
							remark, Longitude, Latitude);
					e.setSlot(slot);
					ScreenManager.show(GlobalConfig.display, e);
				}
				if ("s".equals(tempType)) {
					// 编辑地铁站记录
					String name = ((PointInfo) placeMap.get(tempIndex)).name;
					String Longitude = ((PointInfo) placeMap.get(tempIndex)).longitude
							+ "";
					String Latitude = ((PointInfo) placeMap.get(tempIndex)).latitude
							+ "";
					String remark = ((PointInfo) placeMap.get(tempIndex)).remark;
					// A station is edited with name, remark and coordinates only.
					RecordEditScreen e = new RecordEditScreen("编辑我的收藏",
							browser.getSurface(), "s", name, remark,
							Longitude, Latitude);
					e.setSlot(slot);
					ScreenManager.show(GlobalConfig.display, e);
				}
				if ("bt".equals(tempType)) {
					// 编辑公交路线
					String name = ((RouteRecord) busMap.get(tempIndex)).name;
					String startName = ((RouteRecord) busMap.get(tempIndex)).startName;
					String endName = ((RouteRecord) busMap.get(tempIndex)).endName;
					String remark = ((RouteRecord) busMap.get(tempIndex)).remark;
					String args = ((RouteRecord) busMap.get(tempIndex)).mapArgs;
					// A bus route is edited with name, remark, endpoint names and the map
					// argument.
					RecordEditScreen e = new RecordEditScreen("编辑我的收藏",
							browser.getSurface(), "bt", name, remark,
							startName, endName, args);
					e.setSlot(slot);
					ScreenManager.show(GlobalConfig.display, e);
				}
				if ("dn".equals(tempType)) {
					// 编辑汽车路线记录
					String name = ((RouteRecord) driveMap.get(tempIndex)).name;
					String startLon = ((RouteRecord) driveMap.get(tempIndex)).startLon;
					String startLat = ((RouteRecord) driveMap.get(tempIndex)).startLat;
					String startCity = ((RouteRecord) driveMap.get(tempIndex)).startCity;
					String startName = ((RouteRecord) driveMap.get(tempIndex)).startName;
					String endLon = ((RouteRecord) driveMap.get(tempIndex)).endLon;
					String endLat = ((RouteRecord) driveMap.get(tempIndex)).endLat;
					String endCity = ((RouteRecord) driveMap.get(tempIndex)).endCity;
					String endName = ((RouteRecord) driveMap.get(tempIndex)).endName;
					String remark = ((RouteRecord) driveMap.get(tempIndex)).remark;
					String kind = ((RouteRecord) driveMap.get(tempIndex)).kind;
					// A driving route passes both endpoints in full, plus kind.
					RecordEditScreen e = new RecordEditScreen("编辑我的收藏",
							browser.getSurface(), "dn", name, remark, startLon,
							startLat, startCity, startName, endLon, endLat, endCity, endName,
							kind);
					e.setSlot(slot);
					ScreenManager.show(GlobalConfig.display, e);
				}
			} else if (command == deleteCommand) {
				// 删除该条记录
				FavoriteConfirmForm f = new FavoriteConfirmForm(
						"信息提示", browser.getSurface(), null,
						GlobalConfig.confirmDeleteAlert);
				// The confirmation form is given the slot, not the list index.
				f.setRecordIndex(slot);
				ScreenManager.show(GlobalConfig.display, f);
			} else if (command == mapViewCommand) {
				// 地图查看
				if ("p".equals(tempType) || "s".equals(tempType)) {
					PointInfo tempPlace = (PointInfo) placeMap.get(tempIndex);
					// One-point list so the map shows just this favourite, filled as a search
					// result is: remark name, district phone, city address, country description.
					PointList list = new PointList(1);
					PointInfo point = new PointInfo(tempPlace.longitude, tempPlace.latitude);
					point.remark = tempPlace.name;
					point.district = tempPlace.tel;
					point.city = tempPlace.address;
					point.country = tempPlace.remark;
					list.add(point);
					// The map screen is given its location, the single point and the scale before
					// it is shown.
					MainMenuScreen.mapScreen.showMenuScreen(browser.getSurface());
					MainMenuScreen.mapScreen.setLocation(tempPlace.longitude,
							tempPlace.latitude);
					MainMenuScreen.mapScreen.setPoiList(list, -1);
					MainMenuScreen.mapScreen.initMap(GlobalConfig.pointScale);
					ScreenManager.show(GlobalConfig.display,
							MainMenuScreen.mapScreen);
				}
				if ("bt".equals(tempType)) {
					// 查公交换乘路线
					GlobalConfig.fullscreenFlag = true;
					RouteRecord route = (RouteRecord) busMap
							.get(tempIndex);
					MainMenuScreen.mapScreen.startName = route.startName;
					MainMenuScreen.mapScreen.endName = route.endName;
					ConnectingForm connectForm = (ConnectingForm) browser
							.getSurface();
					MainMenuScreen.transferScreen = new MapRouteScreen(
							"连接中 请稍等...", browser.getSurface());
					// The request task becomes the surface's listener. The back command is then
					// swapped for cancel and the surface is redrawn, so the wait can be cancelled.
					connectForm.listener = MainMenuScreen.transferScreen
							.requestChangeLine(route.city, route.mapArgs);
					connectForm.connecting = true;
					connectForm.removeCommand(connectForm.previousCommand);
					connectForm.addCommand(connectForm.cancelCommand);
					ScreenManager.refresh(connectForm);
					connectForm.serviceRepaints();
				}
				if ("dn".equals(tempType)) {
					// 查车载路线
					GlobalConfig.menuFlag = true; // 设成车载菜单
					RouteRecord route = (RouteRecord) driveMap
							.get(tempIndex);
					MainMenuScreen.mapScreen.startLonStr = route.startLon;
					MainMenuScreen.mapScreen.startLatStr = route.startLat;

					MainMenuScreen.mapScreen.startCity = route.startCity;
					MainMenuScreen.mapScreen.startName = route.startName;
					MainMenuScreen.mapScreen.endLonStr = route.endLon;
					MainMenuScreen.mapScreen.endLatStr = route.endLat;
					MainMenuScreen.mapScreen.endCity = route.endCity;
					MainMenuScreen.mapScreen.endName = route.endName;

					ConnectingForm connectForm = (ConnectingForm) browser
							.getSurface();
					MainMenuScreen.routeSearchScreen = new RouteForm(
							"连接中 请稍等...", browser.getSurface());
					connectForm.listener = MainMenuScreen.routeSearchScreen
							.buildPointTask(MainMenuScreen.mapScreen.startLonStr,
									MainMenuScreen.mapScreen.startLatStr,
									MainMenuScreen.mapScreen.startCity,
									MainMenuScreen.mapScreen.startName,
									MainMenuScreen.mapScreen.endLonStr,
									MainMenuScreen.mapScreen.endLatStr,
									MainMenuScreen.mapScreen.endCity,
									MainMenuScreen.mapScreen.endName, "0");
					connectForm.connecting = true;
					connectForm.removeCommand(connectForm.previousCommand);
					connectForm.addCommand(connectForm.cancelCommand);
					ScreenManager.refresh(connectForm);
					connectForm.serviceRepaints();
				}
			} else if (command == callCommand) {
				// 拨打电话
			} else if (command == nearbyCommand) {
				// 周边查找

			} else if (command == setStartCommand) {
				// 设为起点
			} else if (command == setEndCommand) {
				// 设为终点
			} else if (command == busTransferCommand) {
				// 公交换乘
			} else if (command == driveCommand) {
				// 驾车出行

			} else if (command == smsCommand) {
				// Stays null if tempType matches none of the four types.
				String sms = null;
				// 短信
				if ("p".equals(tempType)) {
					// POI记录
					String name = ((PointInfo) placeMap.get(tempIndex)).name;
					String tele = ((PointInfo) placeMap.get(tempIndex)).tel;
					String address = ((PointInfo) placeMap.get(tempIndex)).address;
					String remark = ((PointInfo) placeMap.get(tempIndex)).remark;
					// Lines are added only for values that are present. For example, name "Cafe",
					// tel "123", empty address and remark "Open late" give "Cafe\n123\nOpen late".
					sms = name;
					if (tele != null && !"".equals(tele)) {
						sms += ("\n" + tele);
					}
					if (address != null && !"".equals(address)) {
						sms += ("\n" + address);
					}
					if (remark != null && !"".equals(remark)) {
						sms += ("\n" + remark);
					}
				}
				if ("s".equals(tempType)) {
					// 地铁站记录
					String name = ((PointInfo) placeMap.get(tempIndex)).name;
					String remark = ((PointInfo) placeMap.get(tempIndex)).remark;
					sms = name;
					if (remark != null && !"".equals(remark)) {
						sms += ("\n" + remark);
					}
				}
				if ("bt".equals(tempType)) {
					// 公交线路记录
					String name = ((RouteRecord) busMap.get(tempIndex)).name;
					String remark = ((RouteRecord) busMap.get(tempIndex)).remark;
					sms = name;
					if (remark != null && !"".equals(remark)) {
						sms += ("\n" + remark);
					}
				}
				if ("dn".equals(tempType)) {
					// 汽车路线记录
					String name = ((RouteRecord) driveMap.get(tempIndex)).name;
					String remark = ((RouteRecord) driveMap.get(tempIndex)).remark;
					sms = name;
					if (remark != null && !"".equals(remark)) {
						sms += ("\n" + remark);
					}
				}
				// The assembled text is handed to a new SmsComposeScreen together with the current
				// surface.
				new SmsComposeScreen("短信息",
						"", sms, browser.getSurface());
			}
		}

	}
}
