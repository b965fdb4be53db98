package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Displayable;

/**
 * 电子路书: the newest route books of the current city, ten a page, with 上一页/下一页 rows.
 * It asks for the first page itself; RouteBookLoader fills it when the reply arrives.
 */
public class RouteBookScreen extends PagedMenuCanvas {
    public String[] menuItems2 = {"查看路书", "回地图页"};
    private Displayable parentScreen;
    private RouteBookList bookData;

    public RouteBookScreen(String title, Displayable parent) {
        super(title);
        parentScreen = parent;
        host = requestList(1);
        busy = true;
        setRightText("取消");
    }

    public void setBookData(RouteBookList data) {
        bookData = data;
    }

    public HttpRequest requestList(int page) {
        Vector names = new Vector(2);
        names.addElement("page");
        names.addElement("city");
        Vector values = new Vector(2);
        values.addElement("" + page);
        values.addElement(CityStore.getInstance().getCityName());
        HttpRequest req = new HttpRequest("/routebook/hmrbmanage.do?methode=getList", "GET", names, values,
                                          (byte) 5, new ResponseHandler(this));
        req.screen = this;
        RequestManager.getInstance().submit(req);
        return req;
    }

    /**
     * An entry row opens its RouteBookDetailScreen once the route info has arrived; a paging row asks
     * for the previous or next page.
     */
    public void onConfirm(String label, int selectedIndex) {
        if ("回地图页".equals(label)) {
            MainMenuScreen.mapScreen.clearPoints();
            MainMenuScreen.mapScreen.clearMyCollection();
            MainMenuScreen.mapScreen.initMap(GlobalConfig.defaultScale);
            ScreenManager.show(GlobalConfig.display, MainMenuScreen.mapScreen);
        } else if (bookData != null && selectedIndex < getPages().length) {
            Vector entries = bookData.getEntries();
            if (selectedIndex < entries.size()) {
                RouteBookEntry entry = (RouteBookEntry) entries.elementAt(selectedIndex);
                host = new RouteBookDetailScreen(entry.getTitle(), this, entry.getId()).requestRouteInfo(entry.getId());
            } else {
                int page = Integer.parseInt(bookData.getSummary());
                host = requestList("上一页".equals(getPages()[selectedIndex][0]) ? page - 1 : page + 1);
            }
            busy = true;
            setRightText("取消");
        }
        setLeftText("菜单");
        currentIndex = 0;
        isMenuShowing = false;
    }

    public void onKeyAction(int selectedIndex) {
    }

    public void onBack() {
        ScreenManager.show(GlobalConfig.display, parentScreen);
    }
}
