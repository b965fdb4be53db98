/*
 * Lists the points of a route book entry as paged rows and lets the user show one on the map, view
 * its picture, or return to the map. The constructor turns the context's route entries into a
 * two-column table of numbered titles and descriptions. onConfirm picks the action by menu label.
 * A point whose field2 is "0" is shown as a single marker. Any other point has its route track
 * drawn by showRouteOnMap, which first fetches the track through requestTrackInfo when neither
 * this screen nor the context holds it. While a request is out, host, busy and the "取消" right text
 * mark the pending state.
 */
package unnamed;

import java.util.Vector;

public class PoiListScreen extends PagedMenuCanvas {

    public RouteBookDetailScreen context;

    /**
     * Entries of the context's route info, each a StringRecord. The rows of poiTable follow this
     * order.
     */
    private Vector poiList;

    /**
     * Track data for the route. It is set through setRouteSet or taken from the context, and stays
     * null until one of these happens or it is fetched.
     */
    private ItemList routeSet;

    private String[][] poiTable;

    public void setRouteSet(ItemList routeSet) {
        this.routeSet = routeSet;
    }

    public PoiListScreen(String title, RouteBookDetailScreen context, boolean flag) {
        super(title, flag);


        this.context = context;
        String[] menuItems = { "查看地图", "查看图片", "回地图页" };
        //设置文本
        setTextsWithMiddle("菜单", "返回", "详细");

        setMenuItems(menuItems);

        poiList = context.getRouteInfo().getEntries();
        // A null entry list gives a table of zero rows, so setPages still receives a valid array.
        poiTable = new String[poiList == null ? 0 : poiList.size()][2];
        String picturePath;

        if (poiList != null) {
            for (int i = 0; i < poiList.size(); i++) {
                //序号
                poiTable[i][0] = i + 1 + "." + ((StringRecord) poiList
                                                .elementAt(i)).getField1();
                picturePath = ((StringRecord) poiList
                            .elementAt(i)).getField5();
                // Null and empty picture paths both leave the title unmarked.
                if (!"".equals(picturePath) && picturePath != null) {
                    poiTable[i][0] += "[图]";
                }
                //描述
                poiTable[i][1] = ( (StringRecord) poiList
                                  .elementAt(i)).getField6();

            }
        }
        else {
            System.out.println("poiList=null");
        }

        setPages(poiTable);

    }

    /**
     * Queues a GET for the route's track with the parameters id and the current city name. The
     * response goes to TrackListListener. The request is returned so the caller can keep it as
     * host.
     */
    public HttpRequest requestTrackInfo(String id) {
        String url = "/routebook/hmrbmanage.do?methode=getTrackInfo";
        Vector paramName = new Vector(1);
        paramName.addElement("id");
        Vector paramValue = new Vector(1);
        paramValue.addElement(id);
        paramName.addElement("city");
        paramValue.addElement(CityStore.getInstance().getCityName());

        HttpRequest req = new HttpRequest(url,
                                          "GET", paramName,
                                          paramValue, (byte) 7,
                                          new TrackListListener(this));
        req.screen = this;

        RequestManager.getInstance().submit(req);
        return req;
    }

    /**
     * Each label is compared on its own. After the map or picture action the left softkey goes
     * back to "菜单" and currentIndex to 0.
     */
    public void onConfirm(String label, int itemIndex) {
        // The map action reads the inherited index field, not itemIndex, to pick the row.
        if("查看地图".equals(label)){
         // Field2 "0" marks a single point with an integer longitude in field3 and latitude in
         // field4. Any other value is treated as a track.
         if ("0".equals(((StringRecord) poiList
                            .elementAt(index)).getField2()))
         {
             System.out.println("lo:"+ ( (StringRecord) poiList
                         .elementAt(index)).getField3()+
                     "--------la:"+ ( (StringRecord) poiList
                         .elementAt(index)).getField4()+"------itemfouce:"+itemIndex);
             PointInfo pointInfo = new PointInfo(Integer.parseInt( ( (StringRecord)
                     poiList .elementAt(index)).getField3()),
                                                 Integer.parseInt( ( (StringRecord) poiList
                     .elementAt(index)).getField4()));
             pointInfo.remark = ( (StringRecord) poiList
                                 .elementAt(index)).getField1();
             PointList list = new PointList(1);
             list.add(pointInfo);
             MainMenuScreen.mapScreen.setLocation(pointInfo.longitude,pointInfo.latitude);
             MainMenuScreen.mapScreen.setPoiList(list, -1);
             MainMenuScreen.mapScreen.initMap(GlobalConfig.pointScale);
             MainMenuScreen.mapScreen.showSubScreen(this, MainMenuScreen.mapScreen.BACK_STATE);
             ScreenManager.show(GlobalConfig.display, MainMenuScreen.mapScreen);
         }
         else {
             // A route set already held by the context is reused before asking the server.
             if (routeSet == null) {
                 if (context.getRouteData() != null) {
                     routeSet = context. getRouteData();
                 }
             }

             if (routeSet == null) {
                 // Storing the request in host and setting busy mark a fetch in progress. The
                 // track arrives through TrackListListener.
                 this.host = requestTrackInfo(context
                                              .getRouteInfo().getId());
                 busy = true;
                 setRightText("取消");

             }
             else {

                 this.showRouteOnMap();
             }
         }
         this.setLeftText("菜单");
         this.currentIndex = 0;
        }
        // The picture action uses itemIndex, not index, to pick the row.
        if ("查看图片".equals(label)) {
            //查看图片界面
            PictureScreen picScreen = new PictureScreen(
                (( (StringRecord) poiList
                   .elementAt(itemIndex)).getField1() + " 1/1"), this);
            String path = ((StringRecord) poiList
                                .elementAt(itemIndex)).getField5();

            // Without a path the picture screen opens at once with a one-line notice, and no
            // request is made.
            if (path != null && !"".equals(path)) {
                   this.host = picScreen. requestPicture(context.getRouteInfo().getId(),path);
                   busy =true;
                   setRightText("取消");
                }
            else{
                  picScreen.setPages(new String[][]{{"没有可以显示的图片"},{""}});
                  picScreen.setSingleText(true);
                  ScreenManager.show(GlobalConfig.display, picScreen);
            }
            this.setLeftText("菜单");
            this.currentIndex = 0;
        }
        if("回地图页".equals(label))
        {
            // Points and collection are cleared before the map is reinitialized at defaultScale
            // and shown.
            MainMenuScreen.mapScreen.clearPoints();
            MainMenuScreen.mapScreen.clearMyCollection();
            MainMenuScreen.mapScreen.initMap(GlobalConfig.defaultScale);
            ScreenManager.show(GlobalConfig.display, MainMenuScreen.mapScreen);
        }
        // Runs for every label, so the menu closes whatever action was taken.
        isMenuShowing = false;
    }

    public void onBack() {
        ScreenManager.show(GlobalConfig.display, context);
    }

    public void onKeyAction(int key) {
        // The "详细" middle key appears only while the left softkey reads "菜单". Otherwise the middle
        // key is blank.
        if ("菜单".equals(this.getLeftText())) {
            this.setMiddleText("详细");
        }
        else {
            this.setMiddleText("");

        }
    }


    /**
     * Draws the track for the focused row. The routeSet item at index must be a TextGroup of
     * StringPairs holding integer longitude and latitude strings, so routeSet items must line up
     * with poiList indices.
     */
    public void showRouteOnMap() {
        PointList routeList = new PointList();

        ItemList subList;
        StringPair pointstr;
        //取子项
        TextGroup subTextGrp = (TextGroup) routeSet.getItems()
                               .elementAt(index);
        // Each StringPair holds longitude then latitude as integer strings. A non-numeric value
        // makes parseInt throw.
        for (int i = 0; i < subTextGrp.getItems().size(); i++) {
            pointstr = (StringPair) subTextGrp.getItems().elementAt(i);
            routeList.add(new PointInfo(Integer.parseInt(pointstr
                                                         .getFirst()),
                                        Integer.parseInt(pointstr
                                                         .getSecond()), "."));

        }
        if (routeList != null) {
            String remark = (( (StringRecord) poiList
                              .elementAt(index)).getField1());
            // fitRouteToView runs before initMap, which then reads mapScreen.zoomLevel.
            MainMenuScreen.mapScreen.fitRouteToView(routeList);
            MainMenuScreen.mapScreen.setRouteList(routeList, null,null);
            MainMenuScreen.mapScreen.initMap(MainMenuScreen.mapScreen.zoomLevel);
            // backScreen takes the map's current nextScreen before showSubScreen is called.
            MainMenuScreen.mapScreen.backScreen = MainMenuScreen.mapScreen.nextScreen;

            //关联上一页
            MainMenuScreen.mapScreen.showSubScreen(this, MainMenuScreen.mapScreen.BACK_STATE);
            ScreenManager.show(GlobalConfig.display, MainMenuScreen.mapScreen);
        }
        else {
            System.out.println("list is null");
        }

    }


}
