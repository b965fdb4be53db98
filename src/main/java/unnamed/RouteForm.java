/*
 * A form that asks a server for a route or point result and shows the reply in an embedded
 * ManagedCanvas. Both build methods send a GET with nine named parameters, attach a PageListener
 * bound to the canvas and the parent screen, and submit through the RequestManager singleton. The
 * back command always returns to the parent screen. When that parent is the main map view, it also
 * clears the start or end flag, redisplays the map and sets the listener state to 3.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class RouteForm extends ConnectingForm implements CommandListener {
  public Displayable parentScreen = null;
  private ManagedCanvas mapView;
  public boolean returned = false;

  /**
   * The form is its own command listener, and its single back command has type Command.BACK and
   * priority 1.
   */
  public RouteForm(String title, Displayable parent)
  {
    super(title);
    this.parentScreen = parent;
    this.returned = false;
    this.previousCommand = new Command("返回", Command.BACK, 1);
    this.addCommand(this.previousCommand);
    this.setCommandListener(this);
    this.mapView = new ManagedCanvas(this);
    MarkupTagHandler dispatcher = new MarkupTagHandler();
    dispatcher.attach(this.mapView);
    this.addItem(this.mapView);
    // Runs after attach() and dispatcher.pageCount is set on mapView's dispatcher.
    this.mapView.dispatcher.pageCount = 0;
  }

  /**
   * The two vectors are paired by position: element i of paths names element i of args, so slo
   * carries longitude1 and type carries type. Reordering one vector without the other sends
   * mismatched parameters. The task is submitted before it is returned.
   */
  public HttpRequest buildRouteTask(String longitude1, String latitude1, String startCity, String startName, String longitude2, String latitude2, String endCity, String endName, String type)
  {
    String path = "/route.action";
    Vector paths = new Vector(10);
    paths.addElement("slo");
    paths.addElement("sla");
    paths.addElement("sCity");
    paths.addElement("sName");
    paths.addElement("elo");
    paths.addElement("ela");
    paths.addElement("eCity");
    paths.addElement("eName");
    paths.addElement("type");
    Vector args = new Vector(10);
    args.addElement(longitude1);
    args.addElement(latitude1);
    args.addElement(startCity);
    args.addElement(startName);
    args.addElement(longitude2);
    args.addElement(latitude2);
    args.addElement(endCity);
    args.addElement(endName);
    args.addElement(type);
    System.out.println("slo:" + longitude1 + "_sla:" + latitude1 + "_sCity:" + startCity + "_sName:" + startName + "_elo:" + longitude2 + "_ela:" + latitude2 + "_eCity:" + endCity + "_eName:" + endName);
    // The response goes to a PageListener over this form's map view, and the parent screen is
    // passed with it.
    HttpRequest task = new HttpRequest(path, "GET", paths, args, (byte)1, new PageListener(this.mapView, this.parentScreen));
    // The parent screen is stored on the task as well as given to the listener.
    task.screen = this.parentScreen;
    RequestManager.getInstance().submit(task);
    System.out.println("task: " + task.getUrl());
    return task;
  }

  /**
   * Sends the same names and values as buildRouteTask to a different path, and does not log the
   * parameter values.
   */
  public HttpRequest buildPointTask(String longitude1, String latitude1, String startCity, String startName, String longitude2 , String latitude2, String endCity, String endName, String type)
  {
    String path = "/route!pointAction.action";
    Vector paths = new Vector(10);
    paths.addElement("slo");
    paths.addElement("sla");
    paths.addElement("sCity");
    paths.addElement("sName");
    paths.addElement("elo");
    paths.addElement("ela");
    paths.addElement("eCity");
    paths.addElement("eName");
    paths.addElement("type");
    Vector args = new Vector(10);
    args.addElement(longitude1);
    args.addElement(latitude1);
    args.addElement(startCity);
    args.addElement(startName);
    args.addElement(longitude2);
    args.addElement(latitude2);
    args.addElement(endCity);
    args.addElement(endName);
    args.addElement(type);
    HttpRequest task = new HttpRequest(path, "GET", paths, args, (byte)1, new PageListener(this.mapView, this.parentScreen));
    task.screen = this.parentScreen;
    System.out.println("loadpage addtask");
    RequestManager.getInstance().submit(task);
    return task;
  }

  /**
   * Reacts only to this form's own back command; every other command or displayable is ignored.
   */
  public void commandAction(Command command, Displayable displayable)
  {
    if(displayable == this && command == this.previousCommand)
    {
      System.out.println("DNResultForm back! = " + this.parentScreen + MainMenuScreen.mapScreen.mainScreen);
      // Route or point flags are reset and the map refreshed only when returning to the main map
      // view. Mode 82 clears endSet and mode 81 clears startSet.
      if(this.parentScreen == MainMenuScreen.mapScreen.mainScreen)
      {
        System.out.println("back to viewmap");
        if(MainMenuScreen.mapScreen.pointState == 82)
        {
          MainMenuScreen.mapScreen.endSet = false;
        }

        if(MainMenuScreen.mapScreen.pointState == 81)
        {
          MainMenuScreen.mapScreen.startSet = false;
        }

        MainMenuScreen.mapScreen.showScreenAt(MainMenuScreen.mapScreen.nextScreen, MainMenuScreen.mapScreen.BACK_STATE, MainMenuScreen.mapScreen.pointState);
        // The state is set to 3 only if it is not 3 already, and a null listener is skipped.
        if(this.listener != null && this.listener.getState() != 3)
        {
          this.listener.setState((byte)3);
        }
      }

      // Clearing the item list and setting returned happen on every back press, whatever the
      // parent. Both come before the parent is shown and the list is refreshed.
      this.mapView.dispatcher.itemList = null;
      this.returned = true;
      ScreenManager.show(GlobalConfig.display, this.parentScreen);
      this.refreshList();
    }

  }
}
