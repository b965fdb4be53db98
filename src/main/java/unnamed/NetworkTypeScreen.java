/*
 * Lets the user pick cmwap or another connection type. Saving clears pending image-cache and
 * request work, stores the choice under "contype" and in GlobalConfig.connectionType, and any
 * command then returns to the screen given at construction.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * <p>Title: 联网方式对话框</p>
 */

public class NetworkTypeScreen extends ItemListScreen implements CommandListener {
	public Displayable backScreen = null;
	Command saveCommand = new Command("保存", Command.SCREEN, 1);
	Command backCommand = new Command("返回", Command.BACK, 1);
	SelectionList networkChoice =
			new SelectionList("联网方式", 1);
	private TextItem hintLabel;

	// 构造方法
	public NetworkTypeScreen(String title, Displayable next) {
		super(title, Theme.browserScreenStyle);
		backScreen = next;
		// Append order fixes the indexes that the constructor and the save handler rely on: 0 is
		// cmwap, 1 is the other type.
		networkChoice.appendItem("cmwap", null, Theme.menuItemStyle);
		networkChoice.appendItem("其他", null, Theme.menuItemStyle);
		this.setCommandListener(this);
		this.addCommand(backCommand);
		this.addCommand(saveCommand);
		// connectionType 2 selects index 0 (cmwap) and 1 selects index 1. Any other value leaves
		// nothing selected.
		if (GlobalConfig.connectionType == 2) {
			networkChoice.setSelected(0, true);
		} else if (GlobalConfig.connectionType ==1) {
			networkChoice.setSelected(1, true);
		}
		hintLabel = new TextItem(null, "请选择联网方式：");
		addItem(hintLabel);
		this.addItem(networkChoice);
	}

	// 事件处理函数
	public void commandAction(Command c, Displayable s) {
		if (s == this) {
			if (c == saveCommand) {
				//保存 cmwap 标志
				if (networkChoice.getSelectedIndex() == 0) {
					// Both branches drop queued image-cache work and reset the request manager
					// before the type changes; the reset clears its current channel and zeroes
					// runningHandlers.
					RmsImageCache.getInstance().clearQueue();
					RequestManager.getInstance().reset();
					// The stored "contype" byte always equals the connectionType set just below: 2
					// for cmwap, 1 otherwise.
					RmsImageCache.getInstance().putEntry("contype", new byte[]
													  {
													  2});

					GlobalConfig.connectionType = 2;
					GlobalConfig.busyFlag = true;
				} else { //保存其他方式
					RmsImageCache.getInstance().clearQueue();
					RequestManager.getInstance().reset();
					RmsImageCache.getInstance().putEntry("contype", new byte[]
							{
							1});

					GlobalConfig.connectionType = 1;
					GlobalConfig.busyFlag = true;
				}
			}
			// Reached for back and save alike: both commands leave this screen, and refreshList
			// runs after the switch.
			ScreenManager.show(GlobalConfig.display, backScreen);
			this.refreshList();
		}
	}
}
