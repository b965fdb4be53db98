/*
 * Builds the screens for a page of place-search results by handling markup tags one at a time, and
 * then carries out the commands a user picks on those screens. attach must run first: it stores
 * the browser and registers this handler for each tag name. Each form start tag creates
 * currentPoi, and the menu commands are chosen from browser.model.successCode, cancelCode and
 * mode. Following tel, add, type and introduce tags fill in currentPoi, and the form end tag
 * appends it to poiList. onCommand reads the item's 1-based index attribute to find that PointInfo
 * again, then writes start and end points into the static MainMenuScreen.mapScreen or starts map,
 * dialling, SMS, favorite, route and paging actions.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;

/**
 * Reacts both to tag callbacks from the browser and to item commands on the items it builds; each
 * item it creates points its handler back at this instance.
 */
public class PoiListHandler extends CommandHandler implements ItemCommandListener {

	/**
	 * Reassigned to browser.parentNode at each form start tag; the tel branch adds the dial
	 * command to it, so it must be set before any tel tag arrives.
	 */
	public Form menu = null;
	/**
	 * Exists only between a form start tag and its end tag; tel, add, type and introduce tags
	 * write into it, so they must appear inside a form.
	 */
	PointInfo currentPoi = null;

	
	/**
	 * Holds points in the order their forms were parsed. The index attribute on items is 1-based,
	 * so entry i is stored at position i-1. The list is cleared on each handmap start tag.
	 */
	public PointList poiList = new PointList(10);
	
	/**
	 * Set by attach; every other method reads it, so none may run before attach.
	 */
	protected ManagedScreen browser;

	public Command viewMapCommand = new Command("地图查看",Command.OK,1);
	public Command dialCommand = new Command("拨打电话",Command.ITEM,1);
	
	/**
	 * onCommand matches these two commands by identity and dials whatever text their label holds.
	 */
	public Command phoneCommandFirst = null;
	public Command phoneCommandSecond = new Command("", Command.ITEM, 2);
	
	public Command sendSmsCommand   = new Command("发送短信", Command.ITEM, 1);
	public Command detailCommand = new Command("详细信息",Command.ITEM,2);
	
	public Command nearbySearchCommand = new Command("周边查找",Command.ITEM,1);

	public Command addFavoriteCommand  = new Command("添加收藏",Command.ITEM,1);
	public Command selectCommand = new Command("选择",Command.ITEM,1);
	
	public Command setStartCommand = new Command("设为起点",Command.OK,1);
	public Command setEndCommand = new Command("设为终点",Command.OK,1);

	public Command backToMapCommand = new Command("回地图页",Command.OK,8);
	public Command busTransferCommand = new Command("公交换乘",Command.OK,1);
	public Command driveNaviCommand = new Command("驾车出行",Command.OK,1);
	
	/**
	 * Replaced by the page attribute of a page tag whose link text is the previous-page label; it
	 * is the page requested when that link is selected.
	 */
	private String prevPage = "1";
	/**
	 * Replaced in the same way by a page tag whose text is the next-page label.
	 */
	private String nextPage = "1";
	/**
	 * Search key taken from the last page tag; it is resent with every paging query.
	 */
	private String pageKey = null;

	
	/**
     * 处理HTML标签回调
     * 
     * @param form
     *            当前的表单
     * @param parser
     *            页面解析器
     * @param tag
     *            标签
     * @param start
     *            是否开始标签
     * @param params
     *            标签属性
     * @return 如果解析成功，返回true；否则，返回false.
     */
	public boolean handleRequest(Form form,
								 Parser parser,
								 String tag,
								 boolean start,
								 ObjectHashMap params,
								 StyleSpec style) {

		((ListSearchScreen)browser.getSurface()).locked=true;
		
		// 标签转换成小写
		tag = tag.toLowerCase();
	
		// A new result document starts here, so points from the previous page are dropped and
		// indexes count from the first entry again.
		if("handmap".equals(tag)&&true==start){
			if(poiList!=null){
				poiList.clear();
			}
			
		}

		// Neither the form branch nor the body branch returns, so control falls through to the
		// final lines. Those unlock the surface and return false for these tags.
		if ("form".equals(tag)) {
			if (start == true) {					
				browser.pushScreen(style);		
				menu = browser.parentNode;
				TextItem poiContent = new TextItem(null, null);
				poiContent.setLayout(512);	
				
				// With code 1101, cancelCode decides which action goes on the item: set-start for
				// 1102 and drive navigation for 1103. Drive navigation is also added to the menu.
				if (browser.model.successCode == 1101) {
					if (browser.model.cancelCode == 1102) {
						System.out.println("setDC setStart");
						poiContent.addCommand(setStartCommand);
					}
					if (browser.model.cancelCode == 1103) {
						System.out.println("setDC driverNavi");
						poiContent.addCommand(driveNaviCommand);
						menu.addCommand(driveNaviCommand);
					}

				}


				// Adds set-start or set-end only while neither endpoint is stored yet, choosing
				// between them by the model's mode.
				if (browser.model.successCode == 1101) {
					
					if (!MainMenuScreen.mapScreen.startSet
							&& !MainMenuScreen.mapScreen.endSet) {

						if (browser.model.mode == GlobalConfig.requestCodeB) {
							System.out.println("drivernavi setStart");
							menu.addCommand(setStartCommand);
						}
					if(browser.model.mode == GlobalConfig.requestCodeC){
						menu.addCommand(setEndCommand);
					}
					
					}
					
				}

				// For code 1400 the item gets bus transfer, and the menu gets both bus transfer
				// and drive navigation.
				if (browser.model.successCode == 1400) {
					System.out.println("setDC busTransfer");
					poiContent.addCommand(busTransferCommand);
					menu.addCommand(busTransferCommand);
					menu.addCommand(driveNaviCommand);
				}

				if ((browser.model.successCode == 1200)
						|| browser.model.successCode == 1300) {
					System.out.println("setDC MAP_DISPLAY");
					poiContent.addCommand(viewMapCommand);
				}

				// View-map goes on the menu for every code, but on the item only for codes 1200
				// and 1300.
				menu.addCommand(viewMapCommand);
			

				if ((browser.model.successCode == 1200)
						|| browser.model.successCode == 1300) {
					menu.addCommand(nearbySearchCommand);
				}
				
				menu.addCommand(addFavoriteCommand);

				poiContent.setHandler(this);

				// This value is stored on both the menu and the item below, which lets onCommand
				// find the point again whichever of the two raised the command.
				Object position = params.get("index");
				
				
				// Once either endpoint is stored, nearby search and SMS are taken off. Because
				// this runs before the SMS step further down, codes 1200 and 1300 still end up
				// with SMS on the menu.
				if(MainMenuScreen.mapScreen.startSet|| MainMenuScreen.mapScreen.endSet){
					if(browser.model.successCode != 1101){
						if(browser.model.successCode == 1400 || browser.model.successCode == 1200){
							menu.addCommand(busTransferCommand);
							menu.addCommand(driveNaviCommand);
						}
					}
					menu.removeCommand(nearbySearchCommand);
					menu.removeCommand(sendSmsCommand);
				}
				
				// For codes 1200 and 1300 with no endpoint stored, both set-start and set-end are
				// offered.
				if ((browser.model.successCode == 1200)
						|| browser.model.successCode == 1300) {

					if (!MainMenuScreen.mapScreen.startSet
							&& !MainMenuScreen.mapScreen.endSet) {
						System.out.println("localesearch setStart");
						menu.addCommand(setStartCommand);
						menu.addCommand(setEndCommand);
					}
				}
				
				if ((browser.model.successCode == 1200)
						|| browser.model.successCode == 1300) {
					menu.addCommand(sendSmsCommand);
				}
				
				
				menu.addCommand(backToMapCommand);
				
				menu.setHandler(this);
				menu.setAttribute("index", position);
				poiContent.setAttribute("index",position);
				

				// 显示TextItem
				showScreen(poiContent);

				// 添加路点
				Integer longitude = Integer.valueOf(params.get("lo").toString());;
				// The lo and la attributes must hold decimal integers, or valueOf throws.
				Integer latitude = Integer.valueOf(params.get("la").toString());;

				// Every other field of this point stays unset until later tags in the same form
				// fill it in.
				currentPoi = new PointInfo(longitude.intValue(), latitude.intValue());

				// 获取路点名称
				parser.next();
				// The text following the form tag is the place name and becomes the point's
				// remark.
				String name = parser.getText();
				currentPoi.remark = name;

				// Shows the entry as its index and name joined by a dot; index "3" with name
				// "Park" gives "3.Park".
				browser.addText(position.toString() + "." + name);
			} else {

				// 将当前页面弹出
				browser.popScreen();

				// 保存获得的PoiInfo到poiList
				poiList.add(currentPoi);

				// The point is appended before the reference is cleared, so its position in
				// poiList matches the order of the forms.
				currentPoi = null;
			}
		}
		// Gives the body its own pushed screen, which is popped again at the end tag.
		if ("body".equals(tag)) {
			if (start == true) {
				browser.pushScreen(style);
			} else {
				browser.popScreen();
			}
		}

		// Sets the title only when both the text and the current surface exist, and records the
		// page's key attribute in the LSRecordStore cache.
		if (start == true && "title".equals(tag)) {
			parser.next();
			String titleText = parser.getText();
			Surface currentScreen = browser.getSurface();
			if (titleText != null && currentScreen != null) {
				currentScreen.setTitle(titleText);
			}
			
			RecordCache.open("LSRecordStore").addUnique(params.get("key").toString());
			return true;
		}

		// The telephone text is kept in district, which is what dialCommand and the favorite and
		// SMS actions later read as the number. The dial action is offered only for codes 1200 and
		// 1300.
		if (start == true && "tel".equals(tag)) {
			TextItem district = new TextItem(null, null);
			district.setLayout(512);
			showScreen(district);
			parser.next();

			if(browser.model.successCode == 1200
					|| browser.model.successCode == 1300){
				menu.addCommand(dialCommand);
			}
			
			String info = parser.getText();
			browser.addText(info);

			currentPoi.district = info;

			return true;
		}

		// The add tag fills city and the type tag fills province. Each is shown in its own empty
		// item followed by the text.
		if (start == true
				&& ("add".equals(tag) || "type".equals(tag))) {
			TextItem city = new TextItem(null, null);
			city.setLayout(512);
			showScreen(city);
			parser.next();
			String info = null;

			if ("add".equals(tag)) {
				info = parser.getText();
				currentPoi.city = info;
			} else {
				info = parser.getText();
				currentPoi.province = info;
			}
			browser.addText(info);
			return true;
		}

		// The introduce text is stored as country, which the SMS body and the favorite's
		// description later use.
		if (start == true && "introduce".equals(tag)) {
			TextItem country = new TextItem(null, null);
			country.setLayout(512);
			showScreen(country);
			parser.next();
			String text = parser.getText();
			currentPoi.country = text;

			if (text != null) {
				if (browser.model.successCode == 1200) {
				}
			}
			browser.addText(text);
			return true;
		}

		// The image text is read and printed only; the item added here stays empty.
		if (start == true && "image".equals(tag)) {
			TextItem image = new TextItem(null, null);
			image.setLayout(512);
			showScreen(image);
			parser.next();
			String info = parser.getText();

			System.out.println("image = " + info);
			return true;
		}

		// Builds a paging link from the tag's text. For example, text equal to the next-page label
		// with page="3" sets nextPage to "3". Any other text still becomes a selectable link but
		// changes neither page value.
		if (start == true && "page".equals(tag)) {
			pageKey = params.get("key").toString();
			Object value = params.get("page");
			String view = value.toString();

			parser.next();
			String text = parser.getText();
			TextItem link = new TextItem(null, text, Theme.pageStyle);
			link.setLayout(512);
			if ("上一页".equals(text)) {
				prevPage = view;
			}
			if ("下一页".equals(text)) {
				nextPage = view;
			}
			link.addCommand(selectCommand);

			link.setHandler(this);
			showScreen(link);

			return true;
		}
		
		// Replaces the title with the notice label and shows the text after the tag in the error
		// style.
		if (start == true && "err".equals(tag)) {
			browser.getSurface().setTitle("信息提示");
			parser.next();
			showScreen(new TextItem(null, parser.getText(), Theme.errorStyle));

			return true;
		}



		// 如果没有解析成功，返回false
		((ListSearchScreen)browser.getSurface()).locked=false;
		// Only tags with no branch above, or the form and body branches that fall through, reach
		// this point and release the surface lock.
		return false;
	}

	/**
	 * 显示Screen
	 * 
	 * @param screen
	 *            将要显示的Screen
	 */
	private void showScreen(BaseItem screen) {
		// Items are appended to the browser's current screen in the order the tags arrive.
		browser.addItem(screen);
	}

	/**
	 * Called when this handler is attached.
	 * 
	 * @param browser
	 *            HtmlBrowser
	 */
	public void attach(HtmlBrowser browser) {
		// The cast requires the browser to be a ManagedScreen. Each tag registered below routes to
		// handleRequest.
		this.browser = (ManagedScreen) browser;

		browser.addHandler("handmap", this);
		browser.addHandler("title", this);
		browser.addHandler("form", this);

		browser.addHandler("tel", this);
		browser.addHandler("type", this);
		browser.addHandler("add", this);
		browser.addHandler("body", this);
		browser.addHandler("introduce", this);
		browser.addHandler("image", this);
		browser.addHandler("page", this);
		browser.addHandler("err", this);
	}


	/**
	 * The arguments are the start and end points that setStartPoint and setEndPoint store on
	 * mapScreen.
	 */
	public void showRoute(){
		
		
		// Titles the route with the stored names, for example "Station-Airport".
		String title = "";
		title = MainMenuScreen.mapScreen.startName+"-"+MainMenuScreen.mapScreen.endName;
		
		ListSearchScreen currentScreen = (ListSearchScreen)browser.getSurface();
		MainMenuScreen.routeSearchScreen = new RouteForm(title, browser.getSurface());
		
		// The query task becomes the current screen's listener. The screen is then marked as
		// connecting, and its previous command is swapped for cancel so the wait can be abandoned.
		currentScreen.listener = MainMenuScreen.routeSearchScreen.buildRouteTask(MainMenuScreen.mapScreen.startLonStr, MainMenuScreen.mapScreen.startLatStr, MainMenuScreen.mapScreen.startCity, MainMenuScreen.mapScreen.startName, MainMenuScreen.mapScreen.endLonStr, MainMenuScreen.mapScreen.endLatStr, MainMenuScreen.mapScreen.endCity, MainMenuScreen.mapScreen.endName,"0");
		currentScreen.connecting = true;
		
		currentScreen.removeCommand(currentScreen.previousCommand);
		currentScreen.addCommand(currentScreen.cancelCommand);
		ScreenManager.refresh(currentScreen);
		currentScreen.serviceRepaints();
				
	}
	
	
	/**
	 * Handles a CommandListener action performed by BaseItem bi.
	 * 
	 * @param c
	 *            Command.
	 * @param bi
	 *            BaseItem.
	 */
	public void onCommand(Command c, BaseItem bi) {

		// Page links carry no index, so they skip this block and are handled only by the select
		// branch at the end.
		Object index = bi.getAttribute("index");
		if(index != null) {
			
			// Converts the 1-based index attribute to a list position; "3" gives position 2.
			int position = Integer.valueOf(index.toString()).intValue()-1;
			PointInfo dc = (PointInfo) poiList.get(position);
			
			// Acts only while no start is stored. Code 1101 passes 1101 on, codes 1200, 1300 and
			// 1400 pass 1200, and any other code does nothing.
			if(c == setStartCommand){
				if(!MainMenuScreen.mapScreen.startSet){
					if (browser.model.successCode == 1101) {
					System.out.println("from drivernavi");
					setStartPoint(dc,1101);
					}
					else if(browser.model.successCode == 1200 || browser.model.successCode == 1400 || browser.model.successCode == 1300){
						System.out.println("from localesearch or setpointfrommap");
						setStartPoint(dc,1200);
					}
				}		
				
			}

			// Mirrors set-start for the end point, again only while no end is stored.
			if(c == setEndCommand){
				if(!MainMenuScreen.mapScreen.endSet){
					if (browser.model.successCode == 1101) {
					System.out.println("from drivernavi");
					setEndPoint(dc,1101);
					}
					else if(browser.model.successCode == 1200 || browser.model.successCode == 1400 || browser.model.successCode == 1300){
						System.out.println("from localesearch or setpointfrommap");
						setEndPoint(dc,1200);
					}
					
				}			
			}
			
	
			// The screen's mode decides whether this point fills the end or the start. A query is
			// sent only once both endpoints are stored, and an empty stored name is shown as the
			// default start or end label.
			if(c == busTransferCommand){
				String startPointLabel = "";
				String endPointLabel = "";
				ListSearchScreen currentScreen = (ListSearchScreen)browser.getSurface();
				System.out.println("busTransfer - setOver_State = "+currentScreen.mode);
				if(currentScreen.mode ==GlobalConfig.requestCodeC){
					MainMenuScreen.mapScreen.endCity = CityStore.getInstance().getCityName();
					MainMenuScreen.mapScreen.endName = dc.remark;
					MainMenuScreen.mapScreen.endLonStr = ""+dc.longitude;
					MainMenuScreen.mapScreen.endLatStr = ""+dc.latitude;	
					MainMenuScreen.mapScreen.endSet = true;
				}
				if(currentScreen.mode ==GlobalConfig.requestCodeB){
					MainMenuScreen.mapScreen.startCity = CityStore.getInstance().getCityName();
					MainMenuScreen.mapScreen.startName = dc.remark;
					MainMenuScreen.mapScreen.startLonStr = ""+dc.longitude;
					MainMenuScreen.mapScreen.startLatStr = ""+dc.latitude;				
					MainMenuScreen.mapScreen.startSet = true;
				}
								
				if(MainMenuScreen.mapScreen.startSet&&MainMenuScreen.mapScreen.endSet){
					if("".equals(MainMenuScreen.mapScreen.startName)){
						startPointLabel = "起点";
					}else{
						startPointLabel = MainMenuScreen.mapScreen.startName;
					}
					
					if("".equals(MainMenuScreen.mapScreen.endName)){
						endPointLabel = "终点";
					}else{
						endPointLabel = MainMenuScreen.mapScreen.endName;
					}
					
					ListSearchScreen currentScreen2 = (ListSearchScreen)browser.getSurface();
					MainMenuScreen.transferScreen = new MapRouteScreen(startPointLabel+" - "+endPointLabel,
							browser.getSurface());
					
					// Arguments are city, start coordinates, then end coordinates.
					currentScreen2.listener = MainMenuScreen.transferScreen.requestChangeRange(CityStore.getInstance().getCityName(),MainMenuScreen.mapScreen.startLonStr,MainMenuScreen.mapScreen.startLatStr,MainMenuScreen.mapScreen.endLonStr,MainMenuScreen.mapScreen.endLatStr);
					
					currentScreen2.connecting = true;
					
					currentScreen2.removeCommand(currentScreen2.previousCommand);
					currentScreen2.addCommand(currentScreen2.cancelCommand);
					ScreenManager.refresh(currentScreen2);
					currentScreen2.serviceRepaints();
				}
							
			}
			
			// Fills an endpoint the same way as bus transfer, but hands the request to showRoute
			// once both endpoints are set.
			if(c == driveNaviCommand){
				
				ListSearchScreen currentScreen = (ListSearchScreen)browser.getSurface();

				
				if(currentScreen.mode ==GlobalConfig.requestCodeC){
					MainMenuScreen.mapScreen.endCity = CityStore.getInstance().getCityName();
					MainMenuScreen.mapScreen.endName = dc.remark;
					MainMenuScreen.mapScreen.endLonStr = ""+dc.longitude;
					MainMenuScreen.mapScreen.endLatStr = ""+dc.latitude;	
					MainMenuScreen.mapScreen.endSet = true;
				}
				if(currentScreen.mode ==GlobalConfig.requestCodeB){
					MainMenuScreen.mapScreen.startCity = CityStore.getInstance().getCityName();
					MainMenuScreen.mapScreen.startName = dc.remark;
					MainMenuScreen.mapScreen.startLonStr = ""+dc.longitude;
					MainMenuScreen.mapScreen.startLatStr = ""+dc.latitude;				
					MainMenuScreen.mapScreen.startSet = true;
				}
								
				if(MainMenuScreen.mapScreen.startSet&&MainMenuScreen.mapScreen.endSet){
					showRoute();
				}
							
			}
			
			
			
			// The map's return mode comes from the list screen's mode; for any other mode the map
			// opens with its menu screen.
			if (c == viewMapCommand) {

				ListSearchScreen currentScreen = (ListSearchScreen)browser.getSurface();
				// 设置地图页的返回模式
				if(currentScreen.mode == GlobalConfig.requestCodeC){
					MainMenuScreen.mapScreen.showScreen(browser.getSurface(), 82);
				}else if(currentScreen.mode == GlobalConfig.requestCodeB){
					MainMenuScreen.mapScreen.showScreen(browser.getSurface(), 81);
				}else{
					MainMenuScreen.mapScreen.showMenuScreen(browser.getSurface());
					System.out.println("map_display");
				}
				
				MainMenuScreen.mapScreen.setLocation(dc.longitude, dc.latitude);

				
				//地区搜索多结果的全部结果地图查看提供
				 if(((ListSearchScreen)browser.getSurface()).successCode == 1300){
					 MainMenuScreen.mapScreen.routeHighlight = true;
					 int[] routeIndex = new int[2];
					 routeIndex[0] = Integer.parseInt(SearchScreen.nearbyLongitude);
					 routeIndex[1] = Integer.parseInt(SearchScreen.nearbyLatitude);
					 MainMenuScreen.mapScreen.setRouteCursor(routeIndex);
					 MainMenuScreen.mapScreen.setPoiList(poiList,position);
					 MainMenuScreen.mapScreen.fitPoiToView(poiList, position);
					 MainMenuScreen.mapScreen.initMap(MainMenuScreen.mapScreen.zoomLevel);
				 }else{
					 MainMenuScreen.mapScreen.setPoiList(poiList,position);
					 MainMenuScreen.mapScreen.initMap(GlobalConfig.pointScale);
				 }

				ScreenManager.show(GlobalConfig.display,	MainMenuScreen.mapScreen);
			}
			else if (c == dialCommand) {
				// The dialled number is cut at the first comma and then loses its first dash only.
				// For example, "010-1234,5678" becomes "010-1234" and then "0101234". A comma or
				// dash at position 0 is left in place.
				String number = dc.district;
				int pos = number.indexOf(',');
				String text = number;
				if (pos > 0) {
					text = number.substring(0,pos);
				}
				
				String phoneNumber = "";
				int phoneCodeIndex = text.indexOf('-');
				
				if(phoneCodeIndex > 0){
					phoneNumber = text.substring(0,phoneCodeIndex) + text.substring(phoneCodeIndex + 1,text.length());
				}else{
					phoneNumber = text;
				}
				try {
					
					// Any failure of the platform request shows the call-failed notice instead.
					GlobalConfig.midlet.platformRequest("tel:" + phoneNumber);
				} catch (Exception e) {
					ConfirmScreen confirm = new ConfirmScreen("信息提示", browser.getSurface(), GlobalConfig.callFailedAlert);
					ScreenManager.show(GlobalConfig.display, confirm );
				}
			}
			
			

			else if (c == sendSmsCommand) {
				// The SMS body is the name followed by the phone, address and introduction, each
				// on its own line and only when present.
				String body = dc.remark;
		        if(dc.district!=null){
		            body+="\n"+dc.district;
		        }
		        if(dc.city!=null)
		        {
		            body+="\n"+dc.city;
		        }
		        if(dc.country!=null)
		        {
		            body+="\n"+dc.country;
		        }
		        new SmsComposeScreen("短信息", "", body, browser.getSurface());
			}
			else if (c == nearbySearchCommand) {


				// This finds the same entry as dc again. The name comes from that entry and the
				// coordinates come from dc.
				int position2 = Integer.valueOf(index.toString()).intValue()-1;
				PointInfo dc2 = (PointInfo) poiList.get(position2);
				
				MainMenuScreen.offlineScreen = new NearbySearchForm(dc2.remark, ""+dc.longitude,""+dc.latitude, browser.getSurface());
					
				ScreenManager.show(GlobalConfig.display, MainMenuScreen.offlineScreen);			

			}

			else if (c == detailCommand) {
			}
			else if (c == addFavoriteCommand) {
				// For code 1300 the name keeps only the text after its first newline; "A\nB" gives
				// "B". A name with no newline stays whole, because indexOf returns -1 and -1 + 1
				// is 0.
				String name = dc.remark;
		        
		        if (browser.model.successCode == 1300) {
		        	name = name.substring(name.indexOf("\n")+1);
				}
		        
		        String add = dc.city;
		        if(add == null) add = "";
		        String tel = dc.district;
		        if(tel == null) tel = "";
		        String des = dc.country;
		        if(des == null) des = "";
		        RecordEditScreen favoriteScreen = new RecordEditScreen("添加收藏", browser.getSurface(),"p",name,
		                tel,add,des, ""+dc.longitude,""+dc.latitude);
		        // When the MyCollection store returns recent records and the count has reached
		        // listLimit, a notice wrapping the edit screen is shown in place of the editor.
		        if(RecordCache.openWithLimit("MyCollection",GlobalConfig.listLimit).getRecentRecords()!=null) {
		            RecordCache.openWithLimit("MyCollection",GlobalConfig.listLimit).close();
		            if(RecordCache.recordCount==GlobalConfig.listLimit) {
		                ConfirmDialog alert = new ConfirmDialog("信息提示",browser.getSurface(),favoriteScreen,GlobalConfig.favoritesFullAlert);
		                ScreenManager.show(GlobalConfig.display,alert);
		                return;
		            }
		        }
		        ScreenManager.show(GlobalConfig.display, favoriteScreen );
		        favoriteScreen = null;

			}
			

			// Clears the map's points and favorites, then reopens the map at the default scale.
			if(c == backToMapCommand){
				MainMenuScreen.mapScreen.clearPoints();
				MainMenuScreen.mapScreen.clearMyCollection();
				MainMenuScreen.mapScreen.initMap(GlobalConfig.defaultScale);
				ScreenManager.show(GlobalConfig.display, MainMenuScreen.mapScreen);
			}
			
			
			// Uses the command's label directly as the number; a failed connection is only
			// printed.
			if(c == phoneCommandFirst || c == phoneCommandSecond){

				String phoneStr = c.getLabel();
				try {
					GlobalConfig.midlet.platformRequest("tel:"+phoneStr);
				} catch (ConnectionNotFoundException e) {
					e.printStackTrace();
				}
			
			}
			 
		}
		
		// Picks the previous or next page value by the link's text. Code 1300 repeats the nearby
		// search centre. The current screen then enters its connecting state with cancel in place
		// of its previous command.
		if (c == selectCommand) {
			ListSearchScreen currentScreen = (ListSearchScreen)browser.getSurface();

			if ("上一页".equals(((TextItem) bi).getText())) {
				
				// Page type 1300 repeats the nearby search's centre in the paged query.
				if(browser.model.successCode == 1300){
					currentScreen.listener = currentScreen.queryListNearby(
							CityStore.getInstance().getCityName(),
							pageKey,
							SearchScreen.nearbyLongitude,
							SearchScreen.nearbyLatitude,
							prevPage);
	
				}
				else{
					currentScreen.listener = currentScreen.queryList(
							CityStore.getInstance().getCityName(),
							pageKey,
							prevPage);
					
				}
				
			}

			if ("下一页".equals(((TextItem) bi).getText())) {
				
				
				if(browser.model.successCode == 1300){
					currentScreen.listener = currentScreen.queryListNearby(
							CityStore.getInstance().getCityName(),
							pageKey,
							SearchScreen.nearbyLongitude,
							SearchScreen.nearbyLatitude,
							nextPage);
					
				}
				else{
					currentScreen.listener = currentScreen.queryList(
							CityStore.getInstance().getCityName(),
							pageKey,
							nextPage);

				}
				
			}

			currentScreen.connecting = true;
			
			currentScreen.removeCommand(currentScreen.previousCommand);
			currentScreen.addCommand(currentScreen.cancelCommand);
			ScreenManager.refresh(currentScreen);
			currentScreen.serviceRepaints();
			
					
		}
	}
	
	/**
	 * Stores this point as the end on the map screen, stripping the name up to its first newline
	 * for code 1300. It then opens a search screen for picking the start, using requestCodeB and
	 * state 1102. If that screen cannot be built, the error is printed and the end point stays
	 * stored.
	 */
	public void setEndPoint(PointInfo dc,int OverState){
		MainMenuScreen.mapScreen.endCity = CityStore.getInstance().getCityName();
		MainMenuScreen.mapScreen.endName = dc.remark;
		
		MainMenuScreen.mapScreen.endLonStr = ""+dc.longitude;
		MainMenuScreen.mapScreen.endLatStr = ""+dc.latitude;
		
		MainMenuScreen.mapScreen.endSet = true;
			//地区搜索
			if(browser.model.successCode == 1300){
				MainMenuScreen.mapScreen.endName = dc.remark.substring(dc.remark.indexOf("\n")+1);
			}
			try {
				MainMenuScreen.localSearchScreen = new SearchScreen((browser.model.successCode== 1101?"驾车出行":"本地搜索")+" - 起点设置",browser.getSurface(),OverState,GlobalConfig.requestCodeB);

				MainMenuScreen.localSearchScreen.state_mode = 1102;
				MainMenuScreen.localSearchScreen.setOver_State = GlobalConfig.requestCodeB;
				ScreenManager.show(GlobalConfig.display, MainMenuScreen.localSearchScreen);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
	}
	
	/**
	 * Mirror of setEndPoint: stores the start, then opens a search screen for the end with
	 * requestCodeC and state 1103. The title prefix depends on whether the code is 1101.
	 */
	public void setStartPoint(PointInfo dc,int OverState){
		MainMenuScreen.mapScreen.startCity = CityStore.getInstance().getCityName();
		MainMenuScreen.mapScreen.startName = dc.remark;
		
		MainMenuScreen.mapScreen.startLonStr = ""+dc.longitude;
		MainMenuScreen.mapScreen.startLatStr = ""+dc.latitude;

		MainMenuScreen.mapScreen.startSet = true;
		//地区搜索
		if(browser.model.successCode == 1300){
			MainMenuScreen.mapScreen.startName = dc.remark.substring(dc.remark.indexOf("\n")+1);
		}
		try {
			MainMenuScreen.localSearchScreen = new SearchScreen((browser.model.successCode== 1101?"驾车出行":"本地搜索")+" - 终点设置",
					browser.getSurface(),OverState,GlobalConfig.requestCodeC);
			MainMenuScreen.localSearchScreen.state_mode = 1103;
			MainMenuScreen.localSearchScreen.setOver_State = GlobalConfig.requestCodeC;
			ScreenManager.show(GlobalConfig.display, MainMenuScreen.localSearchScreen);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}
