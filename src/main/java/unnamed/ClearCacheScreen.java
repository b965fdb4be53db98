/*
 * Asks the user to confirm clearing the map image cache. It then resets the RMS-backed stores and
 * reports each stage by changing the text on this same screen.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class ClearCacheScreen extends ItemListScreen implements CommandListener {

	private Command clearCommand;

	private Command backCommand;

	private Displayable returnScreen;

	private TextItem confirmBox;

	public ClearCacheScreen(final String title, final Displayable returnTo) {
		super(title);
		this.returnScreen = returnTo;
		confirmBox = new TextItem(null, "是否要清除地图缓存?",
				Theme.alertStyle);
		this.clearCommand = new Command("清除", Command.SCREEN, 1);
		this.backCommand = new Command("返回", Command.BACK, 1);

		addItem(confirmBox);
		addCommand(clearCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}

	public void commandAction(final Command c, final Displayable s) {
		if (c == clearCommand) {
			confirmBox.setText("正在清除中...");
			// The clear command is removed first so it cannot be chosen again. The screen is shown
			// again with the progress text before the reset runs on this thread.
			removeCommand(clearCommand);
			ScreenManager.show(GlobalConfig.display, this);
			RmsImageCache imageCache = RmsImageCache.getInstance();
			imageCache.resetStores();
			confirmBox.setText("清除完毕");
			ScreenManager.show(GlobalConfig.display, this);
		}

		// This is a separate if rather than an else, but the two commands are distinct objects, so
		// at most one branch runs.
		if (c == backCommand) {
			ScreenManager.show(GlobalConfig.display, this.returnScreen);
			refreshList();
		}
	}
}
