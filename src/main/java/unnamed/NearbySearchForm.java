/*
 * Menu of seven place categories around a given point. Choosing one starts a nearby search through
 * a ListSearchScreen and shows a connecting overlay until the search is cancelled or the screen is
 * hidden. The searching flag links the parts: startSearch sets it and swaps the back command for
 * cancelCommand, keyPressed then reacts only to the cancel key, hideNotify clears it, and paint
 * draws the overlay while it is set.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//周边查找
public class NearbySearchForm extends MenuScreen implements CommandListener {
    private Displayable previous;
    private Command searchCommand;
    private Command backCommand;
    private String longitude;
    /**
     * Nothing in this class changes it.
     */
    private int page = 1;
    private String latitude;
    private String caption;

    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    public Command cancelCommand = new Command("取消", Command.BACK, 1);
    public boolean searching = false;// 正在查找周边
    /**
     * Handle of the running request; startSearch sets it and it is used only to cancel that
     * request.
     */
    public HttpRequest searchHandle = null;
    private Image backgroundImage = null;

    /**
     * caption (the place or city searched around) is kept but not shown. longitude and latitude,
     * the centre of the search, are kept for the search call and the shared search state.
     */
    public NearbySearchForm(String caption, String longitude, String latitude, Displayable previous) {
        super("周边查找", 3, Theme.menuStyle);
        this.longitude = longitude;
        this.latitude = latitude;
        this.caption = caption;
        addCategories();//添加分类
        searchCommand = new Command("搜索", Command.OK, 1);
        backCommand = new Command("返回", Command.BACK, 1);
        addCommand(searchCommand);
        addCommand(backCommand);
        setAltCommand(searchCommand);
        setCommandListener(this);
        this.previous = previous;
        try {
            if (backgroundImage == null)
                backgroundImage = Image.createImage("/tipback.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The labels also act as search keys: startSearch maps each exact label to the short word
     * before its bracket, so any label changed here must also be changed there.
     */
    public void addCategories() {
        addItem("金融(银行、ATM等)", null, Theme.menuItemStyle);
        addItem("医疗(医院、急救中心等)", null, Theme.menuItemStyle);
        addItem("购物(超市、商场等)", null, Theme.menuItemStyle);
        addItem("餐饮(中餐馆、西式餐馆等)", null, Theme.menuItemStyle);
        addItem("娱乐住宿(星级宾馆、星级酒店等)", null, Theme.menuItemStyle);
        addItem("旅游(景点、古迹等)", null, Theme.menuItemStyle);
        addItem("文娱(文化艺术、科研教育等)", null, Theme.menuItemStyle);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == backCommand) {// 返回
            // Going back to the map's main screen also switches the map to state 100 before it is
            // shown.
            if (previous == MainMenuScreen.mapScreen.mainScreen) {
                MainMenuScreen.mapScreen.changeState(100);
            }

            ScreenManager.show(GlobalConfig.display, previous);
            refreshList();
        } else if (c == searchCommand || c == MenuScreen.selectCommand) {
            // A blank label returns here without searching.
            String searchKeyword = getItemLabel(getSelectedIndex()).trim();
            if ("".equals(searchKeyword)) {
                return;
            }

            // The page is sent as text, "1".
            startSearch(searchKeyword, longitude, latitude, page + "");
        }
    }

    // 开始搜索
    private void startSearch(String keyword, String longitude, String latitude, String page) {
        // Example: 金融(银行、ATM等) becomes 金融; a label with no match is sent unchanged.
        if (keyword.equals("金融(银行、ATM等)")) {
            keyword = "金融";
        }
        if (keyword.equals("医疗(医院、急救中心等)")) {
            keyword = "医疗";
        }
        if (keyword.equals("购物(超市、商场等)")) {
            keyword = "购物";
        }
        if (keyword.equals("餐饮(中餐馆、西式餐馆等)")) {
            keyword = "餐饮";
        }
        if (keyword.equals("娱乐住宿(星级宾馆、星级酒店等)")) {
            keyword = "娱乐住宿";
        }
        if (keyword.equals("旅游(景点、古迹等)")) {
            keyword = "旅游";
        }
        if (keyword.equals("文娱(文化艺术、科研教育等)")) {
            keyword = "文娱";
        }
        // Both codes are passed to the result screen, and the first is also set as its
        // successCode.
        ListSearchScreen querySearch = new ListSearchScreen(keyword, this, 1300, 1102);
        querySearch.successCode = 1300;
        // The search centre is stored in static SearchScreen fields shared beyond this screen; the
        // query also carries the current city name from CityStore.
        SearchScreen.nearbyLongitude = this.longitude;
        SearchScreen.nearbyLatitude = this.latitude;
        searchHandle = querySearch.queryListNearby(CityStore.getInstance().getCityName(), keyword, longitude, latitude, page);
        searching = true;

        // Back is swapped for cancel while the request runs; the cancel key and hideNotify swap
        // them back.
        removeCommand(backCommand);
        addCommand(cancelCommand);

        ScreenManager.refresh(this);
        serviceRepaints();
    }

    public void keyPressed(int key) {
        if (!searching) {
            super.keyPressed(key);
        } else {
            // While searching, keys that isCancelKey rejects are ignored, navigation and selection
            // included.
            int action = getGameAction(key);
            if (searching == true && isCancelKey(key, action)) {
                // Marks the request with state 3, then restores the back command and repaints
                // without the overlay.
                if (searchHandle != null)
                    searchHandle.setState((byte) 3);

                removeCommand(cancelCommand);
                addCommand(backCommand);

                searching = false;
                ScreenManager.refresh(this);
                serviceRepaints();
            }
        }
    }

    public void hideNotify() {
        // Leaving the screen ends the overlay state, so it is not shown again on return.
        if (searching) {
            removeCommand(cancelCommand);
            addCommand(backCommand);
        }

        searching = false;

        super.hideNotify();
    }

    public void paint(Graphics g) {
        super.paint(g);
        if (searching) {
            // Draws backgroundImage at each x across viewWidth as a band starting 7 pixels above
            // the middle of the map screen's height; the text below is centred by its width in the
            // bold small font.
            for (int i = 0; i < this.viewWidth; i++) {
                g.drawImage(backgroundImage, i, MainMenuScreen.mapScreen.screenHeight / 2 - 5 - 2, Graphics.LEFT | Graphics.TOP);
            }
            g.setColor(0xFFFFFF);
            g.drawString("连接中 请稍等...", (MainMenuScreen.mapScreen.screenWidth - font.stringWidth("连接中 请稍等...")) / 2, MainMenuScreen.mapScreen.screenHeight / 2 - 5, Graphics.LEFT | Graphics.TOP);
        }
    }
}
