/*
 * Turns "pro" and "city" tags from a parsed page into selectable list items and acts on the
 * choice. bindScreen must run first: it sets the screen that handleRequest adds items to and
 * registers this object for both tag names. Each city tag records its lo and la strings in two
 * tables keyed by the city text, and onCommand reads them back when a city is picked. Picking a
 * province asks the server for its cities. Picking a city saves it, stores the map state and bus
 * flag, and reloads the map.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Command;

public class CityPicker extends CommandHandler implements ItemCommandListener
{

    /**
     * Maps city text to its lo string. A repeated city name overwrites the earlier entry, so the
     * last tag wins.
     */
    Hashtable longitudes = new Hashtable();
    Hashtable latitudes = new Hashtable();
    protected PanelScreen screen;
    /**
     * Both commands share the label "选择", so onCommand tells them apart by object identity, not by
     * label.
     */
    Command provinceCommand = new Command("选择", Command.SCREEN, 1);
    Command cityCommand = new Command("选择", Command.SCREEN, 1);

    public CityPicker()
    {
    }

    /**
     * Returns true for every call, start or end tag, whatever the name.
     */
    public boolean handleRequest(Form menu, Parser r, String name,
                                 boolean isStartTag, ObjectHashMap params, StyleSpec context)
    {  //重写handleRequest()方法
        // Lower-casing lets tags written as "City" or "PRO" match too.
        name = name.toLowerCase();

        // Items are built on the start tag. A missing lo or la param makes toString throw
        // NullPointerException.
        if (isStartTag)
        {
            if ("city".equals(name))
            {
                String longitude = params.get("lo").toString();

                String latitude = params.get("la").toString();

                // Advances the parser to the text after the tag. That text is both the item label
                // and the key into longitudes and latitudes.
                r.next();
                String text = r.getText();
                longitudes.put(text, longitude);
                latitudes.put(text, latitude);

                TextItem item = new TextItem(null, text, Theme.cityListStyle);
                item.setLayout(512);
                item.addCommand(cityCommand);
                item.setHandler(this);
                // Only the presence of isbus is tested, so any value, even "0", gives the
                // attribute "1".
                if (params.get("isbus") != null) {
                    item.setAttribute("isbus",
                                      "1");
                }
                else {
                    item.setAttribute("isbus",
                                      "0");
                }
                addItem(item);
            }


            if ("pro".equals(name))
            {


                r.next();
                String text = r.getText();

                TextItem item = new TextItem(null, text, Theme.cityListStyle);
                item.setLayout(512);
                item.addCommand(provinceCommand);
                item.setHandler(this);
                addItem(item);
            }

        }


        return true;

    }

    private void addItem(BaseItem item)
    {
        // screen stays null until bindScreen runs, so items can only be added after binding.
        screen.addItem(item);
    }

    public void bindScreen(HtmlBrowser browser)
    {
        screen = (PanelScreen) browser;
        browser.addHandler("city", this);
        browser.addHandler("pro", this);
    }

    public void onCommand(Command c, BaseItem i) {
        // For a province, the list switches to connecting mode and swaps back for cancel.
        // It repaints before requesting that province's cities.
        if (c == provinceCommand) {
            String text = ( (TextItem) i).getText();
            CityListScreen cityListScreen = (CityListScreen) screen.getSurface();
            cityListScreen.connecting = true;
            cityListScreen.removeCommand(cityListScreen.previousCommand);
            cityListScreen.addCommand(cityListScreen.cancelCommand);
            ScreenManager.refresh(cityListScreen);
            cityListScreen.serviceRepaints();
            CitySelectScreen cityScreen = new CitySelectScreen(text,
                cityListScreen);
            //发送请求
            cityListScreen.listener = cityScreen.requestCities(text);
        }
        if (c == cityCommand) {

            String text = ((TextItem) i).getText();
            // A text never stored by handleRequest yields null here, and parseInt then throws
            // NumberFormatException.
            int lo = Integer.parseInt((String) longitudes.get(text));
            int la = Integer.parseInt((String) latitudes.get(text));

            CityStore.getInstance().saveCity(text, lo, la);

            // Format is "lo,la,defaultScale". With lo 1163, la 399 and defaultScale 12 it reads
            // "1163,399,12".
            String mapState = CityStore.getInstance().getCityLongitude() + "" + "," +
                              CityStore.getInstance().getCityLatitude() + "," +
                              GlobalConfig.defaultScale;

            RmsImageCache.getInstance().putEntry("mapState",
                                                 mapState.getBytes());

            // The isbus attribute sets hasBus and is stored under the key "isbus".
            if ("1".equals(i.getAttribute("isbus").toString())) {
                GlobalConfig.hasBus = true;
                RmsImageCache.getInstance().putEntry("isbus", "1".getBytes());
            }
            else if ("0".equals(i.getAttribute("isbus").toString())) {
                GlobalConfig.hasBus = false;
                RmsImageCache.getInstance().putEntry("isbus", "0".getBytes());
            }

            //先清除再刷新地图
            MainMenuScreen.mapScreen.clearMyCollection();
            MainMenuScreen.mapScreen.loadLocation();

            MainMenuScreen.mapScreen.initMap(GlobalConfig.defaultScale);
            ScreenManager.show(GlobalConfig.display, MainMenuScreen.mapScreen);
        }
    }

}
