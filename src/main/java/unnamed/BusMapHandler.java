/*
 * Turns the tags of a bus search response into either a paged list of stations and lines or a
 * route drawn on the shared map screen, and acts on the commands the user picks from that list.
 * init registers the handler for six tag names, and the browser then calls handleRequest at each
 * start and end of those tags. The display's loaded flag chooses the mode: when set, station tags
 * fill routePoints, which the closing handmap tag hands to the map; when clear, they add list
 * items. Each list item carries an index attribute into lists that are filled in parallel.
 * onCommand reads that index back to run a new search, set a start or end point, open the map or
 * save a favourite.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Command;

public class BusMapHandler extends CommandHandler implements ItemCommandListener {

  /**
   * Position of the next station item; it indexes longitudes, latitudes and walkPoints together
   * and is reset to 0 by a handmap start tag in list mode.
   */
  private int stationIndex = 0;
  /**
   * Position of the next line item in lineIds; it is reset together with stationIndex.
   */
  private int lineIndex    = 0;
  /**
   * Longitudes are kept as the tag's string values and are added at each station start tag in list
   * mode. The first station gets index 0 and reads longitudes.get(0).
   */
  private PointList longitudes = new PointList(20);
  private PointList latitudes  = new PointList(20);
  /**
   * Line ids come from the lid attribute of each line tag and are read back by stationListCmd and
   * mapDisplayCmd.
   */
  private PointList lineIds    = new PointList(20);
  /**
   * Created only by a t tag in route mode, with the count attribute as its size. Station end tags
   * add to it before that tag has run would throw and end in the catch.
   */
  private PointList routePoints;
  /**
   * One PointInfo per listed station, added at the station end tag, so its index matches
   * longitudes and latitudes as long as starts and ends pair up.
   */
  private PointList walkPoints = new PointList(10);
  /**
   * Built at a station start tag and stored at the matching end tag, in routePoints or walkPoints
   * depending on mode.
   */
  private PointInfo currentPoint;
  /**
   * Set from a station whose text is "." in route mode, and reset to 0 after the route is shown.
   */
  private int startLon = 0;
  private int startLat = 0;

  /**
   * These default to "1" and are overwritten by each paging tag with a matching label.
   */
  private String prevPage = "1"; // 上一页index
  private String nextPage = "1"; // 下一页index
  private String key = null;
  /**
   * Search mode of the last paging tag: "3" pages by lo and la, while "1" and "2" page by key. It
   * is passed back unchanged as the query mode.
   */
  private String type = "1";
  // 翻页所需的经纬度，以及线路的起点和终点名称
  private String lo = null;
  private String la = null;
  /**
   * Filled only in route mode from the t tag, and passed with routePoints to the map's route list.
   */
  private String sName = null;
  private String eName = null;

  /**
   * Set by init, which must run before any tag arrives; its display screen supplies the loaded,
   * pageNo, mode and resultCode values that steer every branch below.
   */
  protected ScreenWithLoader controller;

  /**
   * onCommand tells commands apart by identity, so these instances must be the same ones added to
   * items.
   */
  Command stationListCmd  = new Command("站点列表", Command.ITEM, 1);
  Command lineListCmd     = new Command("线路列表", Command.ITEM, 1);
  Command selectCmd       = new Command("选择", Command.ITEM, 1);
  public Command mapDisplayCmd = new Command("地图查看", Command.OK, 1);
  public Command addFavoriteCmd = new Command("添加收藏", Command.ITEM, 1);
  /**设置起、终点*/
  public Command busTransferCmd = new Command("公交换乘", Command.OK, 1);
  public Command driveCmd = new Command("驾车出行", Command.OK, 1);
  public Command backToMapCmd = new Command("回地图页", Command.OK, 4);

  /**
   * The parent node returned after pushScreen; list-level commands and the attributes of the
   * latest line or station are set on it.
   */
  public Form listView = null;

  Command setStartCmd       = new Command("设为起点", Command.ITEM, 1);
  Command setEndCmd         = new Command("设为终点", Command.ITEM, 1);

  public BusMapHandler() {
  }

  /**
   * Handles one tag event: start is true at the opening tag and false at the closing one. It
   * returns true for handled start tags of t, p and err, and false otherwise or when any exception
   * is caught.
   */
  public boolean handleRequest(Form form, Parser tagReader,
          String action, boolean start, ObjectHashMap params, StyleSpec context)
  {
    ((KeywordSearchScreen)controller.getSurface()).locked = true;
    try
    {
    	// Tag names are compared in lower case, matching the lower-case names registered in init.
    	String sAction = action.toLowerCase();
    	// 标记条数开始
    	if ("t".equals(sAction)&& start)
    	{
    		// Route mode: the count attribute sizes the route, so a non-numeric count throws and
    		// ends in the catch.
    		if ( controller.display.loaded)
    		{
    			int count = Integer.parseInt(params.get("count").toString());
    			routePoints = new PointList(count);
    			sName = params.get("sname").toString();
    			eName = params.get("ename").toString();
    		}
    		// next advances the reader to the tag's text, which getText then returns.
    		tagReader.next();
    		String title = tagReader.getText();
    		if (controller.getSurface() != null) {
    			if (".".equals(title))
    			{
  	    			controller.display.setTitle("连接中 请稍等...");
    			}
    			else
    			{
    				controller.getSurface().setTitle(title);
    			}
    		}
    		// In list mode a type 1 search stores its key in BSRecordStore; addUnique keeps one
    		// entry per key.
    		if (!controller.display.loaded && "1".equals(params.get("type").toString()))
    		{
	  			RecordCache cache = RecordCache.open("BSRecordStore");
	   	    	cache.addUnique(params.get("key").toString());
    		}
    		return true;
    	}
    	//标记下一页及文字
    	if(start)
    	{
    		// A paging tag records what selectCmd needs to rerun the same search for another page.
    		if("p".equals(sAction))
    		{
    			type = params.get("type").toString();
    	    	if ("3".equals(type))
    	    	{
    	    		lo = params.get("lo").toString();
    	    		la = params.get("la").toString();
    	    	}
    	    	if ("2".equals(type)||"1".equals(type))
    	    	{
    	    		key = params.get("key").toString();
    	    	}
    			tagReader.next();
    			String pagename = tagReader.getText();
    			TextItem next = new TextItem(null, pagename, Theme.pageStyle);
    			next.setLayout(512);
    			next.addCommand(selectCmd);
    			next.setHandler(this);
    			showPage(next);
    			// Only the two labels below get an index attribute; onCommand skips any other
    			// paging item.
    			if ("上一页".equals(pagename))
    			{
    				next.setAttribute("index","pre");
    				prevPage = params.get("page").toString();
    			}
    			if ("下一页".equals(pagename))
    			{
    				next.setAttribute("index","next");
    				nextPage = params.get("page").toString();
    			}
    			return true;
    		}
    		// Error tags replace the title and show the text in the error style.
    		if("err".equals(sAction))
    		{
  	    		controller.getSurface().setTitle("信息提示");
    			tagReader.next();
    			String error = tagReader.getText();
    			showPage(new TextItem(null, error, Theme.errorStyle));
    			return true;
    		}
    	}
    	// This is not inside the start check above, so its end tag is also handled here and then
    	// falls through the other checks.
    	if ("handmap".equals(sAction))
    	{
    		if(start)
    		{
    			// Clearing in list mode makes the indices of this response start at 0 again, so
    			// item indices match list positions.
    			if (!controller.display.loaded)
    			{
    				longitudes.clear();
    				latitudes.clear();
    				lineIds.clear();
    				stationIndex = 0;
    				lineIndex = 0;
    				walkPoints.clear();
    			}
    		}
    		else if (controller.display.loaded && !controller.display.returning)
    		{
    			// backScreen must take nextScreen before showSubScreen changes the map's screens.
    			MainMenuScreen.mapScreen.backScreen = MainMenuScreen.mapScreen.nextScreen;
    			MainMenuScreen.mapScreen.showSubScreen(controller.display.returnScreen, MainMenuScreen.mapScreen.BACK_STATE);
    			// The view is fitted to the route before the route list is set and the map is
    			// drawn at its current zoom.
    			MainMenuScreen.mapScreen.fitRouteToView(routePoints);
    			MainMenuScreen.mapScreen.setRouteList(routePoints, sName, eName);
    			MainMenuScreen.mapScreen.initMap(MainMenuScreen.mapScreen.zoomLevel);
    			ScreenManager.show(GlobalConfig.display, MainMenuScreen.mapScreen);
    			startLon = 0;
    			startLat = 0;
    			// Clearing loaded makes the next response build a list unless a later call sets it
    			// again.
    			controller.display.loaded = false;
    		}
    	}
    	
    	// 线路开始标记
    	if ("l".equals(sAction))
    	{
    		if(start)
    		{
    			// Each line start pushes a screen that the matching end tag pops.
    			controller.pushScreen(context);
    			listView = controller.parentNode;
    			lineIds.add(params.get("lid").toString());
    			tagReader.next();
    			String name = tagReader.getText();
    			TextItem stationList = new TextItem(null, null);
    			stationList.setAttribute("index",""+ lineIndex);
    			stationList.setAttribute("name", name);
    			// Both page 1000 and page 1001 give the line item the station list command.
    			if (controller.display.pageNo == 1000)
    			{
    				stationList.addCommand(stationListCmd);
    			}
    			if (controller.display.pageNo == 1001)
    			{
    				stationList.addCommand(stationListCmd);
    			}
                listView.addCommand(stationListCmd);
                listView.addCommand(mapDisplayCmd);
                listView.addCommand(backToMapCmd);
                // The list view takes this line's index, name and type "l"; mapDisplayCmd reads
                // type to take its line branch.
                listView.setAttribute("index",  "" + lineIndex );
              	// The index is set before the increment, so the first line gets "0" and reads
              	// lineIds.get(0).
              	lineIndex = lineIndex + 1;
                listView.setAttribute("type", "l");
              	listView.setAttribute("name", name);
              	listView.setHandler(this);
              	stationList.setHandler(this);
    			showPage(stationList);
	    		controller.addText(name);
    		}
    		else
    		{
    			controller.popScreen();
    		}
    	}
      // station start or end
      if ("s".equals(sAction))
      {
    	  if(start)
      	  {
    		  // 出行线路中的站点
    		  if(controller.display.loaded)
    		  {
    			  tagReader.next();
        		  String name = tagReader.getText();
        		  // In route mode a station whose text is "." sets the start coordinates; each
        		  // station becomes currentPoint with its name.
        		  if (".".equals(name))
        		  {
        			  startLon = Integer.parseInt(params.get("lo").toString());
        			  startLat = Integer.parseInt(params.get("la").toString());
        		  }
    			  currentPoint = new PointInfo(Integer.parseInt(params.get("lo").toString()), Integer.parseInt(params.get("la").toString()), name);
    		  }
    		  else
    		  {
	    		  controller.pushScreen(context);
	  			  listView = controller.parentNode;
	  			  // The coordinates are stored at position stationIndex before that counter moves
	  			  // on, keeping both lists aligned with the item index.
	  			  longitudes.add(params.get("lo").toString());
	  			  latitudes.add(params.get("la").toString());
	  			  tagReader.next();
	  			  String name = tagReader.getText();
	  			  TextItem stationList = new TextItem(null, null);
	  			  currentPoint = new PointInfo(Integer.parseInt(params.get("lo").toString()), Integer.parseInt(params.get("la").toString()));
	  			  currentPoint.remark = name;
	  			  stationList.setAttribute("index",""+ stationIndex);
	  			  stationList.setAttribute("name", name);
	  			  // Page 1000 offers line lists for a station. On page 1001 the result code
	  			  // decides whether the item sets a start or an end point.
	  			  if (controller.display.pageNo == 1000)
	  			  {
	  				  stationList.addCommand(lineListCmd);
	  				  listView.addCommand(lineListCmd);
	  			  }
	  			  if (controller.display.pageNo == 1001)
	  			  {
	  				  if(controller.display.resultCode == 1002||controller.display.resultCode == 1102)
	  				  {
	  					  stationList.addCommand(setStartCmd);
	  				  }
	  				  if(controller.display.resultCode == 1003 || controller.display.resultCode == 1103)
	  				  {
	  					  stationList.addCommand(setEndCmd);
	  				  }
	  			  }
	  			  // With neither point chosen on the map, the display mode picks which single set
	  			  // command the list offers.
	  			  if (controller.display.pageNo == 1001 && !MainMenuScreen.mapScreen.startSet && !MainMenuScreen.mapScreen.endSet)
	  			  {
	  				  if(controller.display.mode == GlobalConfig.requestCodeB)
	  				  {
	  					  listView.addCommand(setStartCmd);
	  				  }
	  				  else if(controller.display.mode == GlobalConfig.requestCodeC)
	  				  {
	  					  listView.addCommand(setEndCmd);
	  				  }
	  			  }
	  			  // Once a start or end is set, page 1001 offers bus transfer; page 1400 adds
	  			  // nothing here.
	  			  if (MainMenuScreen.mapScreen.startSet || MainMenuScreen.mapScreen.endSet)
	  			  {
	  				  if(controller.display.pageNo == 1001)
	  				  {
	  					  stationList.addCommand(busTransferCmd);
	  					  listView.addCommand(busTransferCmd);
	  				  }
	  				  else if (controller.display.pageNo == 1400)
	  				  {
	  					  
	  				  }
	  			  }
	  			  stationList.setHandler(this);
	  			  showPage(stationList);
	  			  listView.addCommand(mapDisplayCmd);
	  			  if (controller.display.pageNo == 1001)
	  			  {
	  				listView.addCommand(lineListCmd);
	  			  }
	  			  listView.addCommand(addFavoriteCmd);
	  			  // Page 1000 offers both set commands only while neither point has been chosen.
	  			  if(controller.display.pageNo == 1000 && !MainMenuScreen.mapScreen.startSet && !MainMenuScreen.mapScreen.endSet)
	  			  {
	  				listView.addCommand(setStartCmd);
	  				listView.addCommand(setEndCmd);
	  			  }
	  			listView.addCommand(backToMapCmd);
	  			listView.setHandler(this);
	  			listView.setAttribute("index",  "" + stationIndex );
		     	stationIndex += 1;
		    	listView.setAttribute("name", name);
		    	listView.setAttribute("type", "s");
		    	controller.addText(name);
    		  }
      	  }
      	  else
      	  {
      		  // End tag: route mode adds the point to the route, and list mode pops the pushed
      		  // screen and keeps the point for mapDisplayCmd.
      		  if(controller.display.loaded)
      		  {
      			  routePoints.add(currentPoint);
      		  }
      		  else
      		  {
      			  controller.popScreen();
      			  walkPoints.add(currentPoint);
      		  }
      	  }
      }
      ((KeywordSearchScreen)controller.getSurface()).locked = false;
      return false;
    }
    catch (Exception e)
    {
      ((KeywordSearchScreen)controller.getSurface()).locked = false;
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Adds the item to the current screen of the browser.
   */
  private void showPage(BaseItem item)
  {
    controller.addItem(item);
  }

  /**
   * Keeps the browser as a ScreenWithLoader and registers this handler for the six tags that
   * handleRequest tests.
   */
  public void init(HtmlBrowser controller)
  {
    this.controller = (ScreenWithLoader)controller;

    controller.addHandler("t", this);
    controller.addHandler("s", this);
    controller.addHandler("l", this);
    controller.addHandler("p", this);
    controller.addHandler("handmap", this);
    controller.addHandler("err", this);

  }

  /**
   * Items without an index attribute are ignored. Several commands reuse the index to look up
   * stored coordinates or ids, so a paging index reaching them would throw NumberFormatException.
   */
  public void onCommand(Command command, BaseItem item)
  {
    // Holds "pre" or "next" on paging items and a list position on all others. Only selectCmd
    // handles the non-numeric values. A paging item of any other label has none.
    String index = (String) item.getAttribute("index");

    if (index != null)
    {
    	// Lists the stations of a line: mode "2" with the line id, page "1".
    	if(command == stationListCmd)
    	{
    		searchByKey("2", lineIds.get(Integer.parseInt(index)).toString(), "1", item.getAttribute("name").toString());
    	}
    	
    	// Lists the lines through a station: mode "3" with the station's coordinates, page "1".
    	if(command == lineListCmd)
    	{
    		searchByLocation("3", longitudes.get(Integer.parseInt(index)).toString(), latitudes.get(Integer.parseInt(index)).toString(), "1", item.getAttribute("name").toString());
    	}
    	
    	if(command == selectCmd)
    	{
    		// loaded is cleared so the next page arrives as a list and not as a route.
    		controller.display.loaded = false;
    		if ( "pre".equals(index))
        	{
        		if ("3".equals(type))
        		{
        			searchByLocation(type, lo, la, prevPage, ((TextItem)item).getText());
        		}
        		if ("2".equals(type)||"1".equals(type))
        		{
					searchByKey(type, key, prevPage, ((TextItem)item).getText());
        		}
        	}
        	if ( "next".equals(index))
        	{
        		if ("3".equals(type))
        		{
        			searchByLocation(type, lo, la, nextPage, ((TextItem)item).getText());
        		}
        		if ("2".equals(type)||"1".equals(type))
        		{
					searchByKey(type, key, nextPage, ((TextItem)item).getText());
        		}
        	}	
    	}
    	
    	// Start setting works only on pages 1000 and 1001. It saves the station as the map's start
    	// and then opens the input screen for the end point.
    	if(command == setStartCmd)
    	{
    		System.out.println("index = " + index);
    		if (controller.display.pageNo == 1001 || controller.display.pageNo == 1000)
    		{
    			MainMenuScreen.mapScreen.startCity = CityStore.getInstance().getCityName();
    			MainMenuScreen.mapScreen.startLonStr = longitudes.get(Integer.parseInt(index)).toString();
    			MainMenuScreen.mapScreen.startLatStr = latitudes.get(Integer.parseInt(index)).toString();
  				MainMenuScreen.mapScreen.startName = item.getAttribute("name").toString();
  				MainMenuScreen.mapScreen.startSet = true;
					try {
					  MainMenuScreen.busQueryScreen = new SearchInputScreen("公交换乘-终点设置", controller.getSurface() , 1001, GlobalConfig.requestCodeC);
					  MainMenuScreen.busQueryScreen.pointState = 1003;
					  MainMenuScreen.busQueryScreen.mapState = GlobalConfig.requestCodeC;
  		  			  ScreenManager.show(GlobalConfig.display, MainMenuScreen.busQueryScreen);
					} catch (UnsupportedEncodingException e) {
					  e.printStackTrace();
					}
    		}
    	}
    	
    	// End setting has no page check. It saves the end and opens the input screen for the start
    	// point.
    	if(command == setEndCmd)
    	{
    		System.out.println("index = " + index);
			MainMenuScreen.mapScreen.endCity = CityStore.getInstance().getCityName();
			MainMenuScreen.mapScreen.endLonStr = longitudes.get(Integer.parseInt(index)).toString();
			MainMenuScreen.mapScreen.endLatStr = latitudes.get(Integer.parseInt(index)).toString();
			MainMenuScreen.mapScreen.endName = item.getAttribute("name").toString();
			MainMenuScreen.mapScreen.endSet = true;
			try {
			  MainMenuScreen.busQueryScreen = new SearchInputScreen("公交换乘-起点设置", controller.getSurface() , 1001, GlobalConfig.requestCodeB);
			  MainMenuScreen.busQueryScreen.pointState = 1002;
			  MainMenuScreen.busQueryScreen.mapState = GlobalConfig.requestCodeB;
    			  ScreenManager.show(GlobalConfig.display, MainMenuScreen.busQueryScreen);
			} catch (UnsupportedEncodingException e) {
			  e.printStackTrace();
			}
    	}
    	
    	// On page 1001 the result code decides whether this station fills the start or the end.
    	// The transfer query then uses all four coordinate strings stored on the map screen.
    	if(command == busTransferCmd)
    	{
    		if(controller.display.pageNo == 1001)
    		{
    			if(controller.display.resultCode == 1002)
    			{
    				MainMenuScreen.mapScreen.startCity = CityStore.getInstance().getCityName();
    				MainMenuScreen.mapScreen.startName = item.getAttribute("name").toString();
    				MainMenuScreen.mapScreen.startLonStr = longitudes.get(Integer.parseInt(index)).toString();
    				MainMenuScreen.mapScreen.startLatStr = latitudes.get(Integer.parseInt(index)).toString();
    				MainMenuScreen.mapScreen.startSet = true;
    			}
    			if(controller.display.resultCode == 1003)
    			{
    				MainMenuScreen.mapScreen.endCity = CityStore.getInstance().getCityName();
	    			MainMenuScreen.mapScreen.endName = item.getAttribute("name").toString();
	 				MainMenuScreen.mapScreen.endLonStr = longitudes.get(Integer.parseInt(index)).toString();
	 				MainMenuScreen.mapScreen.endLatStr = latitudes.get(Integer.parseInt(index)).toString();
	 				MainMenuScreen.mapScreen.endSet = true;
    			}
    		}
    		// This local shadows the field, which is reached as this.controller in the two lines
    		// that follow.
    		KeywordSearchScreen controller = this.controller.display;
    		MainMenuScreen.transferScreen =  new MapRouteScreen(MainMenuScreen.mapScreen.startName + " - " + MainMenuScreen.mapScreen.endName, this.controller.getSurface());
    		controller.listener = MainMenuScreen.transferScreen.requestChangeRange(CityStore.getInstance().getCityName(), MainMenuScreen.mapScreen.startLonStr, MainMenuScreen.mapScreen.startLatStr, MainMenuScreen.mapScreen.endLonStr, MainMenuScreen.mapScreen.endLatStr);
    		// connecting is set and the previous command is swapped for cancel, then the screen is
    		// refreshed and repainted to show the request is running.
    		controller.connecting = true;
    		controller.removeCommand(controller.previousCommand);
    		controller.addCommand(controller.cancelCommand);
    		ScreenManager.refresh(controller);
    		controller.serviceRepaints();
    	}
    	
    	if(command == driveCmd)
    	{
    	}
    	
    	if (command == mapDisplayCmd)
    	{
    		System.out.println("map_display");
    		String type = item.getAttribute("type").toString();
    		if ("s".equals(type))
    		{
    			System.out.println("s = ssssssssssssss");
				// 82: 公交终点定位, 81: 公交起点定位
				if (this.controller.display.mode == GlobalConfig.requestCodeC)
    			{
					MainMenuScreen.mapScreen.showScreen(this.controller.getSurface(), 82);
    			}
				else if(this.controller.display.mode == GlobalConfig.requestCodeB)
    			{
					MainMenuScreen.mapScreen.showScreen(this.controller.getSurface(), 81);
    			}
    			else 
				{
    				MainMenuScreen.mapScreen.showMenuScreen(this.controller.getSurface());
				}
    			// The map centres on the chosen station, gets every listed station with that one
    			// selected, and is drawn at pointScale.
    			MainMenuScreen.mapScreen.setLocation(((PointInfo)walkPoints.get(Integer.parseInt(index))).longitude, ((PointInfo)walkPoints.get(Integer.parseInt(index))).latitude);
    			MainMenuScreen.mapScreen.setPoiList(walkPoints, Integer.parseInt(index));
    			MainMenuScreen.mapScreen.initMap(GlobalConfig.pointScale);
    			ScreenManager.show(GlobalConfig.display, MainMenuScreen.mapScreen);
    		}
			//显示所有站点
			if ("l".equals(type))
			{
				// lid is only printed; the search reads the same line id again.
				String lid = lineIds.get(Integer.parseInt(index)).toString();
				String name = item.getAttribute("name").toString();
			    System.out.println("lid = " + lid);
    			searchLineForMap("2", lineIds.get(Integer.parseInt(index)).toString(), "1", name, SearchInputScreen.lastKeyword, false);
			}
    	}
    	
    	//返回地图引导页
    	if (command == backToMapCmd)
    	{
        	// The map's points and shown collection are cleared and the map is reset to the
        	// default scale.
        	MainMenuScreen.mapScreen.clearPoints();
        	MainMenuScreen.mapScreen.clearMyCollection();
        	MainMenuScreen.mapScreen.initMap(GlobalConfig.defaultScale);
        	ScreenManager.show(GlobalConfig.display, MainMenuScreen.mapScreen);
    	}
    	
    	if (command == addFavoriteCmd)
    	{
    		String name = item.getAttribute("name").toString();
    		RecordEditScreen recordEdit = new RecordEditScreen("添加收藏", controller.getSurface(), "s",name,"",longitudes.get(Integer.parseInt(index)).toString(), latitudes.get(Integer.parseInt(index)).toString());
      	    // recordCount is read after close. If it equals listLimit, a confirm dialog that holds
      	    // recordEdit is shown in its place and the method returns.
      	    if(RecordCache.openWithLimit("MyCollection", GlobalConfig.listLimit).getRecentRecords() != null)
      	    {
      	    	RecordCache.openWithLimit("MyCollection", GlobalConfig.listLimit).close();
      	    	if (RecordCache.recordCount == GlobalConfig.listLimit){
              		ConfirmDialog alert = new ConfirmDialog("信息提示", controller.getSurface() , recordEdit, GlobalConfig.favoritesFullAlert);
  			        ScreenManager.show(GlobalConfig.display, alert);
  			        return;
          	    }
      	    }
      	    ScreenManager.show(GlobalConfig.display, recordEdit);
    	}
    	
    	
    }
    
  }
  
  /**
   * Does nothing when name is null; otherwise it starts a keyword query on the surface and shows
   * the connecting state with a cancel command.
   */
  private void searchByKey(String mode, String name, String pageNo, String parentName)
  {
	  KeywordSearchScreen controller = ((KeywordSearchScreen)this.controller.getSurface());
	  if(name != null)
	  {
		  controller.listener = controller.queryByKey(CityStore.getInstance().getCityName(), name, mode, pageNo);
		  controller.connecting = true;
		  controller.removeCommand(controller.previousCommand);
		  controller.addCommand(controller.cancelCommand);
		  ScreenManager.refresh(controller);
		  controller.serviceRepaints();
	  }
  }

  /**
   * Builds a new loading screen (page 1000 omits mode from the constructor) and marks it loaded.
   * The query runs on that screen while its listener is stored on the current display. A null name
   * skips the query.
   */
  private void searchLineForMap(String mode, String name, String pageNo, String parentName, String keyword, boolean isMap)
  {
	  KeywordSearchScreen loading = null;
	  if (controller.display.pageNo == 1000) loading = new KeywordSearchScreen("连接中 请稍等...", controller.getSurface(), 1000, controller.display.resultCode);
	  if (controller.display.pageNo != 1000) loading = new KeywordSearchScreen("连接中 请稍等...", controller.getSurface(), controller.display.pageNo, controller.display.mode, controller.display.resultCode);
	  if(name != null)
	  {
		  loading.loaded = true;
		  KeywordSearchScreen controller = this.controller.display;
		  controller.listener = loading.queryByKeyName(CityStore.getInstance().getCityName(), name, mode, pageNo, keyword, isMap);
		  this.controller.display.connecting = true;
		  this.controller.display.removeCommand(this.controller.display.previousCommand);
		  this.controller.display.addCommand(this.controller.display.cancelCommand);
		  ScreenManager.refresh(this.controller.display);
		  this.controller.display.serviceRepaints();
	  }
  }

  /**
   * Unlike searchByKey there is no null check, so lon and lat go to the query as given.
   */
  private void searchByLocation(String mode, String lon, String lat, String pageNo, String parentName)
  {
	  KeywordSearchScreen controller = this.controller.display;
	  controller.listener = controller.queryByLocation(CityStore.getInstance().getCityName(), lon, lat, mode, pageNo);
	  controller.connecting = true;
	  controller.removeCommand(controller.previousCommand);
	  controller.addCommand(controller.cancelCommand);
	  ScreenManager.refresh(controller);
	  controller.serviceRepaints();
  }
}
