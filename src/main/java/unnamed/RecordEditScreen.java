/*
 * Form for adding or editing a favorite. The first constructor adds name, phone, address and
 * description fields. The other three keep only name and description, together with the
 * coordinates, stop names, map code or route details they are given. On save, commandAction
 * escapes the typed text and builds one Form markup string for the record type. It then either
 * appends that string to the MyCollection cache or, when FavoritesPage.editing is set, overwrites
 * the slot set through setSlot and shows a rebuilt CollectionScreen. Cancel opens a ConfirmDialog
 * that is given both this screen and the parent.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class RecordEditScreen extends ItemListScreen
		implements CommandListener
{
	private Displayable parent = null;
	private String type; //p:地点 bt:公交 dn: 驾车 s: 公交站
	private String longitude, latitude, mapParam; //s: 公交站 p: 地点

	private TextInput nameField, addressField, phoneField, descField;
	private Command saveCommand;
	private Command cancelCommand;
	private String index; //收藏内容的顺序号

	//以下变量针对公交、驾车
	private String startLongitude, startLatitude, startCity, startName;
	private String endLongitude, endLatitude, endCity, endName;
	private String kind; //驾车路线方式
	/**
	 * Slot replaced when editing; it stays 1 unless setSlot is called before saving.
	 */
	private int slot = 1; //修改时所要修改的slot

	/**
	 * index becomes the number of stored favorites plus one, e.g. 4 stored gives "5"; a null or
	 * empty record array gives "1".
	 */
	public RecordEditScreen(String title, Displayable parentScreen, String _type, String poiName, String phoneNum, String address, String description,
							String nowLongitude, String nowLatitude)
	{
		super(title, Theme.browserScreenStyle);
		parent = parentScreen;
		setCommandListener(this);
		type = _type;
		nameField = new TextInput("名称", poiName, 100, 0, Theme.inputStyle);
		phoneField = new TextInput("电话", phoneNum, 50, 0, Theme.inputStyle);
		addressField = new TextInput("地址", address, 100, 0, Theme.inputStyle);
		descField = new TextInput("描述", description, 1000, 0, Theme.inputStyle);
		longitude = nowLongitude;
		latitude = nowLatitude;

		if (RecordCache.openWithLimit("MyCollection", GlobalConfig.listLimit).getAllRecords() == null)
		{ //收藏夹为空
			index = "1";
		}
		else
		{
			int count = RecordCache.openWithLimit("MyCollection", GlobalConfig.listLimit).getAllRecords().length + 1;
			index = new StringBuffer().append("").append(count).toString();
		}
		saveCommand = new Command("保存", Command.SCREEN, 1);
		cancelCommand = new Command("取消", Command.BACK, 1);

		addItem(nameField);
		addItem(phoneField);
		addItem(addressField);
		addItem(descField);

		addCommand(saveCommand);
		addCommand(cancelCommand);
	}

	/**
	 * Only name and description can be edited; the given coordinates are kept for the lo and la
	 * attributes written on save.
	 */
	public RecordEditScreen(String title, Displayable parentScreen, String _type, String name, String description,
							String nowLongitude, String nowLatitude)
	{ //重载构造函数
		super(title, Theme.browserScreenStyle);
		parent = parentScreen;
		setCommandListener(this);
		type = _type;
		nameField = new TextInput("名称", name, 100, 0, Theme.inputStyle);
		descField = new TextInput("描述", description, 1000, 0, Theme.inputStyle);
		longitude = nowLongitude;
		latitude = nowLatitude;
		saveCommand = new Command("保存", Command.SCREEN, 1);
		cancelCommand = new Command("取消", Command.BACK, 1);

		addItem(nameField);
		addItem(descField);

		addCommand(saveCommand);
		addCommand(cancelCommand);
	}

	/**
	 * The stop names and map code passed here become the sname, ename and map attributes of a bt
	 * record.
	 */
	public RecordEditScreen(String title, Displayable parentScreen, String _type, String name, String description,
							String startPointCode, String endPointCode, String mapCode)
	{ //重载构造函数---公交
		super(title, Theme.browserScreenStyle);
		parent = parentScreen;
		setCommandListener(this);
		type = _type;
		nameField = new TextInput("名称", name, 100, 0, Theme.inputStyle);
		descField = new TextInput("描述", description, 1000, 0, Theme.inputStyle);
		startName = startPointCode;
		endName = endPointCode;
		mapParam = mapCode;
		saveCommand = new Command("保存", Command.SCREEN, 1);
		cancelCommand = new Command("取消", Command.BACK, 1);

		addItem(nameField);
		addItem(descField);

		addCommand(saveCommand);
		addCommand(cancelCommand);
	}

	/**
	 * Driving variant: the start and end coordinates, cities, names and route kind are kept for
	 * the dn record's attributes, and the description allows 2000 characters instead of 1000.
	 */
	public RecordEditScreen(String title, Displayable parentScreen, String _type, String name, String description,
							String nowStartLo, String nowStartLa, String nowSCity, String nowStartName,
							String nowEndLo, String nowEndLa, String nowECity, String nowEndName,
							String nowKind)
	{ //重载构造函数---驾车
		super(title, Theme.browserScreenStyle);
		parent = parentScreen;
		setCommandListener(this);
		type = _type;
		nameField = new TextInput("名称", name, 100, 0, Theme.inputStyle);
		descField = new TextInput("描述", description, 2000, 0, Theme.inputStyle);
		startLongitude = nowStartLo;
		startLatitude = nowStartLa;
		startCity = nowSCity;
		startName = nowStartName;
		endLongitude = nowEndLo;
		endLatitude = nowEndLa;
		endCity = nowECity;
		endName = nowEndName;
		kind = nowKind;
		saveCommand = new Command("保存", Command.SCREEN, 1);
		cancelCommand = new Command("取消", Command.BACK, 1);

		addItem(nameField);
		addItem(descField);

		addCommand(saveCommand);
		addCommand(cancelCommand);
	}

	public void commandAction(Command command, Displayable d)
	{
		String tmp = null; //临时添加

		if (command == saveCommand)
		{
			// The four type checks are separate ifs; with a type other than p, s, bt or dn, tmp
			// stays null for the save step below.
			if ("p".equals(type))
			{ //保存地点

				// Text is trimmed and escaped before the empty check, so a name made only of
				// spaces counts as empty.
				String name = escape(nameField.getText().trim());
				System.out.println(new StringBuffer().append("--------------name1 is :").append(name).toString());
				String add = escape(addressField.getText().trim());
				String tel = escape(phoneField.getText().trim());
				String intro = escape(descField.getText().trim());

				if ("".equals(name))
				{ //地点名称为空

					// The alert is given this screen to return to, and the early return skips
					// saving.
					ConfirmScreen cs = new ConfirmScreen("信息提示", this, GlobalConfig.emptyNameAlert);
					ScreenManager.show(GlobalConfig.display, cs);
					return;
				}
				else
				{
					// The index attribute is stored empty; CollectionScreen.insertIndex puts the
					// list number there when the favorites are shown.
					tmp = new StringBuffer().append("<Form index=\"").append("").append("\" type=\"p\" lo=\"")
							.append(longitude).append("\" la=\"").append(latitude).append("\" class=\"result\">")
							.append(name).append("<Body class=\"invisible\">").append("<Tel>").append(tel)
							.append("</Tel>").append("<Add>").append(add).append("</Add>").append("<Introduce>")
							.append(intro).append("</Introduce>").append("</Body>").append("</Form>").toString();
				}
			}
			if ("s".equals(type))
			{ //保存公交站

				String name = escape(nameField.getText().trim());

				String intro = escape(descField.getText().trim());

				if ("".equals(name))
				{ //地点名称为空

					ConfirmScreen cs = new ConfirmScreen("信息提示", this, GlobalConfig.emptyNameAlert);
					ScreenManager.show(GlobalConfig.display, cs);
					return;
				}
				else
				{
					// Same layout as a place record, minus the Tel and Add elements.
					tmp = new StringBuffer().append("<Form index=\"").append("").append("\" type=\"s\" lo=\"")
							.append(longitude).append("\"" + " la=\"").append(latitude).append("\" class=\"result\">")
							.append(name).append("<Body class=\"invisible\">").append("<Introduce>").append(intro)
							.append("</Introduce>").append("</Body>").append("</Form>").toString();
				}
			}

			if ("bt".equals(type))
			{ //保存公交线路
				String name = escape(nameField.getText().trim());
				String intro = escape(descField.getText().trim());
				String mapCode = "";

				if ("".equals(name))
				{ //地点名称为空

					ConfirmScreen cs = new ConfirmScreen("信息提示", this, GlobalConfig.emptyNameAlert);
					ScreenManager.show(GlobalConfig.display, cs);
					return;
				}
				else
				{
					// A null map code is written as an empty map attribute.
					if (mapParam != null)
					{
						mapCode = mapParam;
					}
					// The city attribute is read from CityStore at save time, not taken from a
					// constructor argument.
					tmp = new StringBuffer().append("<Form index=\"").append("").append("\" type=\"bt\" sname=\"")
							.append(startName).append("\" ename=\"").append(endName).append("\" map=\"")
							.append(mapCode).append("\" class=\"result\" city=\"")
							.append(CityStore.getInstance().getCityName()).append("\" >").append(name)
							.append("<Body class=\"invisible\">").append("<Introduce>").append(intro)
							.append("</Introduce>").append("</Body>").append("</Form>").toString();
				}
			}

			if ("dn".equals(type))
			{ //保存驾车线路
				String name = escape(nameField.getText().trim());
				String intro = escape(descField.getText().trim());

				if ("".equals(name))
				{ //地点名称为空

					ConfirmScreen cs = new ConfirmScreen("信息提示", this, GlobalConfig.emptyNameAlert);
					ScreenManager.show(GlobalConfig.display, cs);
					return;
				}
				else
				{
					tmp = new StringBuffer().append("<Form index=\"").append("").append("\" type=\"dn\" slo=\"")
							.append(startLongitude).append("\" sla=\"").append(startLatitude).append("\" scity=\"")
							.append(startCity).append("\" sname=\"").append(startName).append("\" elo=\"")
							.append(endLongitude).append("\" ela=\"").append(endLatitude).append("\" ecity=\"")
							.append(endCity).append("\" ename=\"").append(endName).append("\" kind=\"")
							.append(kind).append("\" class=\"result\">").append(name).append("<Body class=\"invisible\">")
							.append("<Introduce>").append(intro).append("</Introduce>").append("</Body>").append("</Form>").toString();
				}
			}

			// editing is a static flag on FavoritesPage: false adds a new record, true replaces
			// the record at slot.
			if (FavoritesPage.editing == false)
			{ //添加收藏
				RecordCache cache = RecordCache.openWithLimit("MyCollection", GlobalConfig.listLimit);
				// When the count equals listLimit - 1 (e.g. 19 stored with a limit of 20), nothing
				// is saved here; the cache is closed and the new markup is handed to
				// FavoriteDeleteForm.
				if (RecordCache.recordCount == GlobalConfig.listLimit - 1)
				{
					cache.close();
					FavoriteDeleteForm ef = new FavoriteDeleteForm("信息提示", parent, tmp);
					ScreenManager.show(GlobalConfig.display, ef);
				}
				else
				{
					cache.saveRecord(tmp);
					ConfirmScreen cs = new ConfirmScreen("信息提示", parent, GlobalConfig.savedToFavoritesAlert);
					ScreenManager.show(GlobalConfig.display, cs);
				}
			}
			else
			{ //修改收藏
				RecordCache.openWithLimit("MyCollection", GlobalConfig.listLimit).updateRecord(tmp, slot);
				// Cleared right after the update, so the next save from any edit screen adds a
				// record instead of replacing one.
				FavoritesPage.editing = false;
				// The new CollectionScreen rereads the cache in its constructor, so the list
				// behind the success alert includes the edit.
				CollectionScreen cp = new CollectionScreen("我的收藏", new MainMenuScreen(MainMenuScreen.mapScreen.mainScreen));
				ConfirmScreen cs = new ConfirmScreen("信息提示", cp, GlobalConfig.editSuccessAlert);
				ScreenManager.show(GlobalConfig.display, cs);
			}
		}
		if (command == cancelCommand)
		{
			ConfirmDialog ed = new ConfirmDialog("信息提示", this, parent, GlobalConfig.confirmDiscardAlert);
			ScreenManager.show(GlobalConfig.display, ed);
		}
	}

	/**
	 * The typed text as markup text, so that &, <, > and " stay text when the favorite is read.
	 */
	private static String escape(String text)
	{
		// Each of the four characters is replaced and all others pass through, e.g. a"b<c becomes
		// a&quot;b&lt;c.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			sb.append(c == '&' ? "&amp;" : c == '<' ? "&lt;" : c == '>' ? "&gt;" : c == '"' ? "&quot;" : String.valueOf(c));
		}
		return sb.toString();
	}

	/**
	 * Without this call, an edit overwrites slot 1.
	 */
	public void setSlot(int _slot)
	{
		slot = _slot;
	}
}
