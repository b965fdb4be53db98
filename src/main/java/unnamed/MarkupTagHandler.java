/*
 * Handles the markup tags of a route result page as the parser reaches them, building items on the
 * managed canvas and gathering per-form text into pages and map points into itemList. attach
 * stores the canvas and registers this handler for seven tags; handleRequest then runs once per
 * opening and once per closing tag. A title tag sizes pages and itemList from its length
 * attribute, each form tag fills one page and may add one point, and the closing handmap tag hands
 * the points to the map screen when menuFlag is set. onCommand serves the four commands added to
 * each indexed form: showing the route on the map, saving the pages as a favourite, composing an
 * SMS, or returning to the map.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public class MarkupTagHandler extends CommandHandler implements ItemCommandListener {

    /**
     * Text of the most recent info tag.
     */
    public String info = "";
    public Form form = null;
    /**
     * Point built from the current form's lo and la attributes; cleared at each closing form tag.
     */
    PointInfo poi = null;
    /**
     * Created by the title tag with capacity from its length attribute and cleared and dropped
     * when a handmap tag opens.
     */
    public PointList itemList;
    public Command viewMapCommand = new Command("地图查看", Command.OK, 1);
    public Command addFavoriteCommand = new Command("添加收藏", Command.OK, 1);
    public Command sendSmsCommand = new Command("发送短信", Command.OK, 1);
    public Command backToMapCommand = new Command("回地图页", Command.OK, 1);
    /**
     * Closing form tags store into pages[pageCount], so the title tag that creates this array must
     * come before them.
     */
    public String[] pages;
    public int pageCount = 0;
    /**
     * Text gathered for the form being parsed.
     */
    private String pageText = "";
    /**
     * Route title captured when handmap opens; it leads the SMS body.
     */
    private String headerText = "";
    protected ManagedCanvas canvas;

    /**
     * Returns true after handling opening title, info or err tags; every other tag falls through
     * to the unlock at the end and returns false.
     */
    public boolean handleRequest(Form form, Parser p, String tagName, boolean isOpenTag, ObjectHashMap attrs, StyleSpec style) {
        ((RouteForm) canvas.getSurface()).locked = true;

        // Tag names are matched case-insensitively.
        tagName = tagName.toLowerCase();

        if ("form".equals(tagName)) {
            // Opening form pushes a nested screen and takes the canvas parent node as the form;
            // only a form with an index attribute gets the text item, the four commands and this
            // handler as listener.
            if (isOpenTag) {
                canvas.pushScreen(style);
                this.form = canvas.parentNode;
                TextItem textItem = new TextItem(null, null);
                textItem.addCommand(viewMapCommand);
                textItem.setHandler(this);
                Object pageNum = null;
                if (attrs.get("index") != null) {
                    textItem.setAttribute("index", attrs.get("index"));
                    pageNum = attrs.get("index");
                    addItem(textItem);
                    this.form.addCommand(viewMapCommand);
                    this.form.addCommand(addFavoriteCommand);
                    this.form.addCommand(sendSmsCommand);
                    this.form.addCommand(backToMapCommand);
                    this.form.setHandler(this);
                    this.form.setAttribute("index", pageNum);
                }

                // The form's text is the next parser token.
                p.next();
                String text = p.getText();
                // Example: pageCount 0, empty pageText and text "A" give "1:A" followed by a
                // newline.
                pageText = (pageCount + 1) + ":" + pageText + text + "\n";
                // The coordinates are parsed as decimal integers, so a non-numeric value throws
                // NumberFormatException.
                if (GlobalConfig.menuFlag) {
                    if (attrs.get("lo") != null && attrs.get("la") != null) {
                        poi = new PointInfo(Integer.valueOf(attrs.get("lo").toString()).intValue(), Integer.valueOf(attrs.get("la").toString()).intValue(), text);
                    }
                }

                if (pageNum != null) {
                    canvas.addText(pageNum.toString() + "." + text);
                }

            } else {
                // Closing form stores the page, resets the accumulator and pops the screen pushed
                // by the opening tag.
                pages[pageCount] = pageText;
                pageText = "";
                pageCount++;
                canvas.popScreen();
                if (itemList != null && GlobalConfig.menuFlag && poi != null) {
                    // poi is reset per form, so a form without coordinates adds no point.
                    itemList.add(poi);
                }
                poi = null;
            }
        }

        // Opening handmap discards earlier points, so a later title tag must create a new list
        // before forms can add points.
        if ("handmap".equals(tagName)) {
            if (isOpenTag) {
                if (itemList != null) {
                    itemList.clear();
                    itemList = null;
                }

                try {
                    headerText = MainMenuScreen.routeSearchScreen.getTitle() + "\n";
                } catch (Exception e) {
                    e.printStackTrace();
                    headerText = "";
                }

            } else {
                // Runs only after a map view was requested and while the model is not returned;
                // clearing menuFlag at the end stops later pages from switching to the map again.
                if (GlobalConfig.menuFlag && !canvas.model.returned) {
                    MainMenuScreen.mapScreen.fitRouteToView(itemList);
                    MainMenuScreen.mapScreen.setRouteList(itemList, MainMenuScreen.mapScreen.startName, MainMenuScreen.mapScreen.endName);
                    MainMenuScreen.mapScreen.initMap(MainMenuScreen.mapScreen.zoomLevel);
                    RouteForm model = canvas.model;
                    // Back from the map leads to the map's current next screen.
                    MainMenuScreen.mapScreen.backScreen = MainMenuScreen.mapScreen.nextScreen;
                    MainMenuScreen.mapScreen.showSubScreen(model.parentScreen, MainMenuScreen.mapScreen.BACK_STATE);
                    ScreenManager.show(GlobalConfig.display, MainMenuScreen.mapScreen);
                    GlobalConfig.menuFlag = false;
                }
            }
        }

        if ("body".equals(tagName)) {
            if (isOpenTag) {
                canvas.pushScreen(style);
            } else {
                canvas.popScreen();
            }
        }

        if (isOpenTag) {
            // A title of "." leaves the route screen's title and display as they are.
            if ("title".equals(tagName)) {
                p.next();
                String title = p.getText();
                if (!title.equals(".")) {
                    MainMenuScreen.routeSearchScreen.setTitle(title);
                    ScreenManager.show(GlobalConfig.display, MainMenuScreen.routeSearchScreen);
                }
                // length sizes both the page array and the point list; a non-numeric value throws
                // NumberFormatException.
                if (attrs.get("length") != null) {
                    itemList = new PointList(Integer.valueOf(attrs.get("length").toString()).intValue());
                    pages = new String[Integer.valueOf(attrs.get("length").toString()).intValue()];
                }
                return true;
            }

            // Adds a text item with layout 512, then hands the info text to canvas.addText.
            if ("info".equals(tagName)) {
                TextItem textItem = new TextItem(null, null);
                textItem.setLayout(512);
                addItem(textItem);
                p.next();
                this.info = p.getText();
                if (info != null) {
                }

                canvas.addText(info);

                return true;
            }

            if ("point".equals(tagName)) {
            }

            if ("err".equals(tagName)) {
                p.next();
                // Error text is shown in Theme.errorStyle.
                TextItem textItem = new TextItem(null, p.getText(), Theme.errorStyle);
                addItem(textItem);
                return true;
            }
        }

        ((RouteForm) canvas.getSurface()).locked = false;

        return false;
    }

    private void addItem(BaseItem textItem) {
        canvas.addItem(textItem);
    }

    /**
     * The browser passed in must be a ManagedCanvas, or the cast throws ClassCastException.
     */
    public void attach(HtmlBrowser canvas) {
        this.canvas = (ManagedCanvas) canvas;
        canvas.addHandler("title", this);
        canvas.addHandler("form", this);
        canvas.addHandler("info", this);
        canvas.addHandler("point", this);
        canvas.addHandler("handmap", this);
        canvas.addHandler("err", this);
        canvas.addHandler("body", this);
    }

    public void onCommand(Command cmd, BaseItem item) {

        // Setting menuFlag makes the next closing handmap tag show the map; a new route screen
        // builds the point task from the map screen's stored start and end, and cancel replaces
        // the previous command while connecting.
        if (cmd == viewMapCommand) {
            GlobalConfig.menuFlag = true;
            RouteForm form = canvas.model;
            MainMenuScreen.routeSearchScreen = new RouteForm("连接中 请稍等...", canvas.getSurface());
            form.listener = MainMenuScreen.routeSearchScreen.buildPointTask(MainMenuScreen.mapScreen.startLonStr, MainMenuScreen.mapScreen.startLatStr, MainMenuScreen.mapScreen.startCity, MainMenuScreen.mapScreen.startName, MainMenuScreen.mapScreen.endLonStr, MainMenuScreen.mapScreen.endLatStr, MainMenuScreen.mapScreen.endCity, MainMenuScreen.mapScreen.endName, "0");
            form.listener.showsRouteOnMap = true;
            form.connecting = true;
            form.removeCommand(form.previousCommand);
            form.addCommand(form.cancelCommand);
            ScreenManager.refresh(form);
            form.serviceRepaints();
        }
        if (cmd == sendSmsCommand) {

            int index = Integer.valueOf(item.getAttribute("index").toString()).intValue() - 1;

            // The SMS body is the header followed by every page in order. A page not yet filled
            // adds nothing.
            String smsText = "" + headerText;
            // A page that has not been filled adds nothing.
            for (int i = 0; i < pages.length; i++) {
                if (pages[i] != null) smsText += pages[i];
            }

            new SmsComposeScreen("短信息", "", smsText, canvas.getSurface());


        }
        if (cmd == backToMapCommand) {
            // Clears the route points and the collection before reopening the map at the default
            // scale.
            MainMenuScreen.mapScreen.clearPoints();

            MainMenuScreen.mapScreen.clearMyCollection();
            MainMenuScreen.mapScreen.initMap(GlobalConfig.defaultScale);

            ScreenManager.show(GlobalConfig.display, MainMenuScreen.mapScreen);
        }

        if (cmd == addFavoriteCommand) {
            // Same page concatenation as the SMS body but without the header.
            String smsText = "";
            for (int i = 0; i < pages.length; i++) {
                if (pages[i] != null) smsText += pages[i];
            }

            RecordEditScreen recordEditScreen = new RecordEditScreen("添加收藏", canvas.getSurface(), "dn", MainMenuScreen.mapScreen.startName + "-" + MainMenuScreen.mapScreen.endName, smsText, MainMenuScreen.mapScreen.startLonStr, MainMenuScreen.mapScreen.startLatStr, MainMenuScreen.mapScreen.startCity, MainMenuScreen.mapScreen.startName, MainMenuScreen.mapScreen.endLonStr, MainMenuScreen.mapScreen.endLatStr, MainMenuScreen.mapScreen.endCity, MainMenuScreen.mapScreen.endName, "0");
            // When the favourites store already holds listLimit records, a confirm dialog holding
            // recordEditScreen is shown first instead of the edit screen.
            if (RecordCache.openWithLimit("MyCollection", GlobalConfig.listLimit).getRecentRecords() != null && RecordCache.recordCount == GlobalConfig.listLimit) {
                ConfirmDialog infoAlert = new ConfirmDialog("信息提示", canvas.getSurface(), recordEditScreen, GlobalConfig.favoritesFullAlert);
                ScreenManager.show(GlobalConfig.display, infoAlert);
            } else {
                ScreenManager.show(GlobalConfig.display, recordEditScreen);
            }
        }
    }
}
