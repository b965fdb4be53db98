/*
 * Builds a city-picker screen: the constructor loads a fixed XML list of municipalities and
 * provinces into a PanelScreen that a CityPicker is bound to, and the back command returns to the
 * screen it came from.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class CityListScreen extends ConnectingForm implements CommandListener {

	public static Displayable parentScreen = null;
	private PanelScreen cityTree;

	public CityListScreen(String title, Displayable parentScreen) {

		super(title, Theme.browserScreenStyle);
		// parentScreen is static, so every instance shares it and the latest construction decides
		// where back goes.
		this.parentScreen = parentScreen;
		previousCommand = new Command("返回", Command.BACK, 1);
		this.setCommandListener(this);
		this.addCommand(previousCommand);
		
	    cityTree= new PanelScreen(Theme.browserStyle);
	    CityPicker cp=new CityPicker();
	    cp.bindScreen(cityTree);
	    
	    String cityPath="<Hmap version='1.0'>"
	    		+"<city lo='11640969' la='3989949' isbus='1'>北京</city>"
				+"<city lo='12147550' la='3123385' isbus='1'>上海</city>"
				+"<city lo='11720010' la='3914307' isbus='1'>天津</city>"
				+"<city lo='10655355' la='2956029' isbus='1'>重庆</city>"
				+"<pro>安徽</pro>"
				+"<pro>福建</pro>"
				+"<pro>广东</pro>"
				+"<pro>贵州</pro>"
				+"<pro>广西</pro>"
				+"<pro>甘肃</pro>"
				+"<pro>河北</pro>"
				+"<pro>黑龙江</pro>"
				+"<pro>河南</pro>"
				+"<pro>湖北</pro>"
				+"<pro>湖南</pro>"
				+"<pro>海南</pro>"
				+"<pro>吉林</pro>"
				+"<pro>江西</pro>"
				+"<pro>江苏</pro>"
				+"<pro>辽宁</pro>"
				+"<pro>内蒙古</pro>"
				+"<pro>宁夏</pro>"
				+"<pro>青海</pro>"
				+"<pro>山西</pro>"
				+"<pro>山东</pro>"
				+"<pro>四川</pro>"
				+"<pro>陕西</pro>"
				+"<pro>西藏</pro>"
				+"<pro>新疆</pro>"
				+"<pro>云南</pro>"
				+"<pro>浙江</pro>"
				+"</Hamp>";
	    this.addItem(cityTree);
	    try {
			// The same UTF-8 name is used to encode the string and to load it, so the Chinese
			// names read back as written; the catch only prints a trace.
			cityTree.load(new ByteArrayInputStream(cityPath.getBytes("utf-8")), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public void commandAction(Command c, Displayable s) {
		if (s == this) {
			if (c == this.previousCommand) {
				//返回原屏幕
				ScreenManager.show(GlobalConfig.display, parentScreen);
				// The list is refreshed after the screen switch; only the back command on this
				// screen has any effect.
				this.refreshList();
			}
		}
	}
}
