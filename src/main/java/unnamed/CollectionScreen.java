/*
 * Shows the saved favorites as a list. The constructor reads up to GlobalConfig.listLimit recent
 * records from the MyCollection cache and numbers each one. It then joins them into markup, or a
 * single noinfo element when there are none, and loads that text as UTF-8 into a ListHolder that a
 * FavoritesPage is attached to. The back command returns to the screen given at construction. The
 * map command clears the map's points and favorites, re-initialises the map at the default scale
 * and shows it.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * 我的收藏列表
 *
 */
public class CollectionScreen extends ConnectingForm
		implements CommandListener
{
	String[] items; //每条收藏信息
	private Displayable returnScreen = null;
	private Command mapCommand; //返回地图页
	String content = null;

	public CollectionScreen(String _title, Displayable _returnScreen)
	{
		super(_title);

		returnScreen = _returnScreen;
		setCommandListener(this);
		previousCommand = new Command("返回", Command.BACK, 1);
		mapCommand = new Command("回地图页", Command.SCREEN, 9);
		addCommand(previousCommand);
		addCommand(mapCommand);
		items = RecordCache.openWithLimit("MyCollection", GlobalConfig.listLimit).getRecentRecords();
		StringBuffer sb = new StringBuffer();
		RecordCache.openWithLimit("MyCollection", GlobalConfig.listLimit);
		int recordCount = RecordCache.recordCount;

		if (recordCount == 0)
		{
			sb.append("<noinfo></noinfo>");
		}
		else
		{
			for (int i = 0; i < recordCount; i++)
			{
				sb.append(insertIndex(items[i], i + 1));
			}
		}
		content = sb.toString();

		ListHolder favoritesList = new ListHolder();
		FavoritesPage page = new FavoritesPage();
		page.attach(favoritesList);
		addItem(favoritesList);

		try
		{
			favoritesList.load(new ByteArrayInputStream(content.getBytes("utf-8")), "utf-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 插入序号
	 * @param input String
	 * @param index int
	 * @return String
	 */
	private String insertIndex(String input, int index)
	{
		// Puts the number right after the first double quote, e.g. <Form index="" with index 3
		// becomes <Form index="3"; with no quote, begin is -1 and the number is simply put in
		// front.
		int begin = input.indexOf("\"");
		return input.substring(0, begin + 1) + index + input.substring
			   (begin + 1);
	}

	public void commandAction(Command command, Displayable d)
	{
		if (command == previousCommand)
		{
			ScreenManager.show(GlobalConfig.display, returnScreen);

		}
		else if (command == mapCommand)
		{
			MainMenuScreen.mapScreen.clearPoints();
			MainMenuScreen.mapScreen.clearMyCollection();
			MainMenuScreen.mapScreen.initMap(GlobalConfig.defaultScale);
			ScreenManager.show(GlobalConfig.display, MainMenuScreen.mapScreen);
		}
	}
}
