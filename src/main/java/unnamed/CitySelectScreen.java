/*
 * The constructor builds the screen around an empty PanelScreen. requestCities() submits a GET to
 * /city.action with the parameter pro set to the province, and a PageListener for that panel
 * receives the reply. The back command shows the screen that opened this one.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * The cities of one province, loaded from the server into the PanelScreen's CityPicker; shown when the reply
 * arrives.
 */
public class CitySelectScreen extends ConnectingForm implements CommandListener {
    private Displayable parentScreen;
    private PanelScreen cityTree;

    public CitySelectScreen(String province, Displayable parentScreen) {
        super(province, Theme.browserScreenStyle);
        this.parentScreen = parentScreen;
        previousCommand = new Command("返回", Command.BACK, 1);
        addCommand(previousCommand);
        setCommandListener(this);
        cityTree = new PanelScreen(Theme.browserStyle);
        addItem(cityTree);
    }

    public HttpRequest requestCities(String province) {
        Vector names = new Vector(1);
        names.addElement("pro");
        Vector values = new Vector(1);
        values.addElement(province);
        HttpRequest req = new HttpRequest("/city.action", "GET", names, values, (byte) 1,
                new PageListener(cityTree, parentScreen));
        // Both the request and its listener are tied to the opening screen rather than to this
        // one.
        req.screen = parentScreen;
        RequestManager.getInstance().submit(req);
        // The request is returned so the caller can keep a handle on it after submitting it.
        return req;
    }

    public void commandAction(Command c, Displayable d) {
        // Only the back command is acted on; any other command is ignored.
        if (c == previousCommand) {
            ScreenManager.show(GlobalConfig.display, parentScreen);
        }
    }
}
