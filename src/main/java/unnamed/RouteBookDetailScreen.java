/*
 * Menu screen for one route book. Its three entries open the list of stops, show the route on the
 * shared map screen, or return to the map page. The track is requested through requestTrackInfo
 * with a TrackListListener on this screen. setRouteData turns a track list into pathPoints, and
 * showMap hands those points to MainMenuScreen.mapScreen. onBack returns to the RouteBookScreen
 * that opened this one.
 */
package unnamed;

import java.util.Vector;

public class RouteBookDetailScreen extends PagedMenuCanvas{
  RouteBookScreen parentScreen;
  private RouteBookInfo routeInfo;
  private ItemList routeData;
  /**
   * Accumulated by setRouteData and drawn by showMap.
   */
  private PointList pathPoints=new PointList();
  public RouteBookInfo getRouteInfo() {
    return routeInfo;
  }
  public void setRouteInfo(RouteBookInfo routeInfo) {
    this.routeInfo = routeInfo;
  }
  public void onKeyAction(int keyCode) {
  }
  public ItemList getRouteData() {
    return routeData;
  }
  public RouteBookDetailScreen(String _title,RouteBookScreen rs,String bookId) {
    super(_title);
    parentScreen=rs;
    
    String[] menuList = new String[] {"查看途经信息","查看地图","回地图页"};
    setTexts("菜单", "返回");
    setMenuItems(menuList);
  }

  /**
   * Builds a GET with the id and the current city name, type 6, finished by a TaskFinishHandler;
   * the request's screen is the parent list, unlike requestTrackInfo.
   */
  public HttpRequest requestRouteInfo(String rid) {
    String url = "/routebook/hmrbmanage.do?methode=getInfo";
    Vector names = new Vector(1);
    names.addElement("id");
    Vector values = new Vector(1);
    values.addElement(rid);
    names.addElement("city");
    values.addElement(CityStore.getInstance().getCityName());

    HttpRequest request = new HttpRequest(url, "GET", names, values,(byte) 6,new TaskFinishHandler(this));
    request.screen=parentScreen;
    RequestManager.getInstance().submit(request);
    return request;
  }
  /**
   * Has the same shape as requestRouteInfo, but uses type 7 and this screen.
   */
  public HttpRequest requestTrackInfo (String id) {
      String url="/routebook/hmrbmanage.do?methode=getTrackInfo";
      Vector names=new Vector(1);
      names.addElement("id");
      Vector values=new Vector(1);
      values.addElement(id);
      names.addElement("city");
      values.addElement(CityStore.getInstance().getCityName());
      HttpRequest req = new HttpRequest(url,
                "GET", names, values,(byte) 7, new TrackListListener(this));
      req.screen=this;
      RequestManager.getInstance().submit(req);
      return req;
  }

  public void onConfirm(String menuTexts, int index) {
    if ("查看途经信息".equals(menuTexts)) {
      // Opens the stop list only when route info with entries is present; routeData is passed
      // along if it was already fetched.
      Vector poiList=routeInfo!=null?routeInfo.getEntries():null;
      if(routeInfo!=null&&poiList!=null){
        this.setLeftText("菜单");
        PoiListScreen plist=new PoiListScreen(routeInfo.getName(),this,false);
        if(routeData!=null)
          plist.setRouteSet(routeData);
        ScreenManager.show(GlobalConfig.display, plist);
      }
      else {
        System.out.println("poiList==null");
      }
    }
    if("查看地图".equals(menuTexts)){
    	// Without track data the screen fetches it, keeps the request in host, marks itself busy
    	// and offers a cancel key; with data it goes straight to the map.
    	if(routeData==null){
	   	 	host=requestTrackInfo(routeInfo.getId());
	   	 	this.busy=true;
	   	 	this.setRightText("取消");
	   }
   	 	else 
   	 		showMap();
   	 this.setLeftText("菜单");
   	 this.currentIndex=0;
       
    }
   	   // Resets the shared map screen, clearing its points and collection, at the default scale
   	   // before showing it.
   	   if("回地图页".equals(menuTexts)){
   		   MainMenuScreen.mapScreen.clearPoints(); 
   		   MainMenuScreen.mapScreen.clearMyCollection();
   		   MainMenuScreen.mapScreen.initMap(GlobalConfig.defaultScale);
   		   ScreenManager.show(GlobalConfig.display, MainMenuScreen.mapScreen);
       }
   	isMenuShowing = false;
  }
  public void setRouteData(ItemList routeData1) {
    this.routeData=routeData1;
    Vector temp=routeData1.getItems();
    // Each StringPair holds two integer strings, parsed as the point's first and second values
    // with label "."; a non-numeric value throws NumberFormatException. Points are appended, so
    // repeated calls add to the existing path.
    for(int i=0;i<temp.size();i++){
      TextGroup t=(TextGroup)temp.elementAt(i);
      for(int j=0;j<t.getItems().size();j++){
        StringPair s=(StringPair)t.getItems().elementAt(j);
        pathPoints.add(new PointInfo(Integer.parseInt(s.getFirst()),Integer.parseInt(s.getSecond()),"."));
      }
    }
  }
   /**
    * Copies start and end from routeInfo onto the map screen before setting the route,
    * then links the map back to this screen.
    */
   public void showMap() {
     if(pathPoints!=null){
      MainMenuScreen.mapScreen.startName=routeInfo.getStart();
      MainMenuScreen.mapScreen.endName=routeInfo.getEnd();
      MainMenuScreen.mapScreen.fitRouteToView(pathPoints);
      MainMenuScreen.mapScreen.setRouteList(pathPoints, MainMenuScreen.mapScreen.startName,MainMenuScreen.mapScreen.endName);
      MainMenuScreen.mapScreen.initMap(MainMenuScreen.mapScreen.zoomLevel);
      // The map's back target becomes its current next screen, and this screen is registered as
      // its sub-screen in BACK_STATE.
      MainMenuScreen.mapScreen.backScreen=MainMenuScreen.mapScreen.nextScreen;
      MainMenuScreen.mapScreen.showSubScreen(this,MainMenuScreen.mapScreen.BACK_STATE);
      ScreenManager.show(GlobalConfig.display, MainMenuScreen.mapScreen);
  }
  else {
    System.out.println("list is null");
  }
   }

  public void onBack() {
    // Clears the parent's busy state and restores its right key text before showing it.
    parentScreen.busy=false;
    parentScreen.setRightText("返回");
    ScreenManager.show(GlobalConfig.display, parentScreen);
  }
}
