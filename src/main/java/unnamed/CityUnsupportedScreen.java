/*
 * Tells the user that the currently selected city does not support the feature named by the title.
 * It offers two ways out: back to the screen that opened it, or to the shared map screen.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class CityUnsupportedScreen extends ItemListScreen implements
		CommandListener {
	Displayable previousScreen;
	Command backCommand;
	Command mapCommand;

	public CityUnsupportedScreen(final String title,
			final Displayable previousScreen) {
		super(title);
		this.previousScreen = previousScreen;
		// The title is reused as the feature name inside the notice text.
		TextItem textItem = new TextItem(null, "您选择的当前城市"
				+ CityStore.getInstance().getCityName() + "不支持" + title,
				Theme.alertStyle);

		backCommand = new Command("返回", Command.BACK, 1);
		mapCommand = new Command("回地图页", Command.SCREEN, 9);
		addItem(textItem);
		addCommand(backCommand);
		addCommand(mapCommand);
		setCommandListener(this);
	}

	public void commandAction(Command c, Displayable dis) {
		if (c == backCommand) {
			ScreenManager.show(GlobalConfig.display, previousScreen);
		}
		else if(c == mapCommand){
	    	// Before the map screen is shown, its collection is cleared, its location is reloaded
	    	// and the map is rebuilt at the default scale.
	    	MainMenuScreen.mapScreen.clearMyCollection();
	    	MainMenuScreen.mapScreen.loadLocation();
	    	MainMenuScreen.mapScreen.initMap(GlobalConfig.defaultScale);
			ScreenManager.show(GlobalConfig.display, MainMenuScreen.mapScreen);
		}
	}
}
