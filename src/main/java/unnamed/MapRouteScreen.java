package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Bus transfer plans between two points, and one plan's line, parsed by TransferTagHandler through
 * the ScreenHost this form holds.
 */
public class MapRouteScreen extends ConnectingForm implements CommandListener {
    public Displayable returnScreen;
    /**
     * Set once the user has left with 返回, so a reply still arriving does not open the map.
     */
    public boolean finished = false;
    private ScreenHost content;

    public MapRouteScreen(String title, Displayable returnScreen) {
        super(title, Theme.browserScreenStyle);
        this.returnScreen = returnScreen;
        previousCommand = new Command("返回", Command.BACK, 1);
        addCommand(previousCommand);
        setCommandListener(this);
        content = new ScreenHost(this);
        addItem(content);
    }

    public HttpRequest requestChangeRange(String city, String slo, String sla, String elo, String ela) {
        Vector names = new Vector(5);
        Vector values = new Vector(5);
        names.addElement("city");
        values.addElement(city);
        names.addElement("slo");
        values.addElement(slo);
        names.addElement("sla");
        values.addElement(sla);
        names.addElement("elo");
        values.addElement(elo);
        names.addElement("ela");
        values.addElement(ela);
        return request("/change.action", names, values);
    }

    public HttpRequest requestChangeLine(String city, String map) {
        Vector names = new Vector(2);
        Vector values = new Vector(2);
        names.addElement("city");
        values.addElement(city);
        names.addElement("map");
        values.addElement(map);
        return request("/change!lineAction.action", names, values);
    }

    /**
     * Submits at once, as RouteForm does; the caller only keeps the returned request.
     */
    private HttpRequest request(String path, Vector names, Vector values) {
        HttpRequest req = new HttpRequest(path, "GET", names, values, (byte) 1,
                new PageListener(content, returnScreen));
        req.screen = returnScreen;
        RequestManager.getInstance().submit(req);
        return req;
    }

    public void commandAction(Command c, Displayable d) {
        if (c == previousCommand) {
            finished = true;
            if (listener != null && listener.getState() != 3) {
                listener.setState((byte) 3);
            }
            ScreenManager.show(GlobalConfig.display, returnScreen);
        }
    }
}
