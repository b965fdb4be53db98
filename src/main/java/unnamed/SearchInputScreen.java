/*
 * Builds a keyword search form showing the current city, any route start and end names already set
 * on MainMenuScreen.mapScreen, an input field, an example hint and past searches read from the
 * record cache. onCommand handles the search command, history entries and the map command. The
 * first two go through startSearch, which passes the keyword to a KeywordSearchScreen and switches
 * the form into its connecting state. The map command opens the shared map screen. commandAction
 * handles back: it clears start or end flags on the map screen according to searchState, pointType
 * and mapState, then returns to backScreen.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class SearchInputScreen extends ConnectingForm implements ItemCommandListener, CommandListener {
	public Displayable backScreen = null;
	private Command searchCommand;
	private Command historyCommand;
	/**
	 * Attached to the input field only when searchState is 1001; onCommand answers it by opening
	 * the map screen.
	 */
	public Command mapCommand = new Command("地图指定",Command.SCREEN,1);
	private TextItem cityLabel;
	private TextInput inputField;
	private TextItem exampleLabel;
	private TextItem historyLabel;
	private StringBuffer cityText;
	private TextItem startLabel;
	private TextItem endLabel;
	private String[] recordNames;

	/**
	 * Set to true only by the four-argument constructor; startSearch then also passes mapState on
	 * to KeywordSearchScreen.
	 */
	private boolean fromMap = false;
	/**
	 * These default to requestCodeA, 1000, 1002 and requestCodeA. commandAction compares mapState
	 * and pointType against requestCodeB and requestCodeC, and onCommand maps pointState 1002 or
	 * 1003 to a map sub-state.
	 */
	public int mapState = GlobalConfig.requestCodeA;
	public int searchState = 1000;
	public int pointState = 1002;
	public int pointType = GlobalConfig.requestCodeA;
	
	/**
	 * Static, so it keeps the last trimmed keyword across instances; it is assigned before the
	 * empty check, so an empty entry also replaces it.
	 */
	public static String lastKeyword = "";
	private int stateCode;
	private int subStateCode;
	
	/**
	 * Items are added in a fixed order: city label, then any start and end name labels, then an
	 * optional start or end caption, then the input field, the example hint and the history
	 * header, and last one entry per stored record. The commands are wired before the history list
	 * is read.
	 */
	public SearchInputScreen(String title, Displayable backScreen, int state) throws UnsupportedEncodingException {
		super(title, Theme.titleStyle);
		this.backScreen = backScreen;
		this.fromMap = false;
		this.searchState = state;
		pointType = GlobalConfig.requestCodeA;
		setCommandListener(this);
		searchCommand = new Command("搜索", Command.SCREEN, 1);
		previousCommand = new Command("返回", Command.BACK, 1);
		
		cityText = new StringBuffer();
		cityText.append("当前城市 ");
		cityText.append("  ");
		cityText.append(CityStore.getInstance().getCityName());		
		cityLabel = new TextItem(null, cityText.toString(), Theme.nowAddressStyle);
		
		if(searchState == 1001){
			exampleLabel = new TextItem(null, "例：王府井，中关村", Theme.illustrateStyle);
		}else if(searchState == 1000){
			exampleLabel = new TextItem(null, "例：中关村西站，656", Theme.illustrateStyle);
		}
		
		historyLabel = new TextItem(null, "历史搜索", Theme.historyItemBarStyle);
		addItem(cityLabel);
		
		System.out.println("BSinput init");
		if(MainMenuScreen.mapScreen.startSet){
			System.out.println("add start");
			startLabel = new TextItem(null, new StringBuffer().append("起点:").append(MainMenuScreen.mapScreen.startName).toString(), Theme.pointStyle);
			addItem(startLabel);
		}
		if(MainMenuScreen.mapScreen.endSet){
			endLabel = new TextItem(null, new StringBuffer().append("终点:").append(MainMenuScreen.mapScreen.endName).toString(), Theme.pointStyle);
			addItem(endLabel);
		}
		// The caption depends on the map screen flags. If an end point is set, or the state is
		// 1001 and no start is set, the field is captioned as the start. Otherwise, with no start
		// set, the field carries a keyword prompt label. In the remaining case (start set, no
		// end), it is captioned as the end.
		if((MainMenuScreen.mapScreen.endSet)||
				((searchState==1001)&&(!MainMenuScreen.mapScreen.startSet))){
			addItem(new TextItem(null, "起点", Theme.labelStyle));
			inputField = new TextInput(null, null, 20, 0, Theme.inputStyle);
		}else{
			if(!MainMenuScreen.mapScreen.startSet){
				inputField = new TextInput("请输入关键字", null, 20, 0, Theme.inputStyle);
			}else{
				addItem(new TextItem(null, "终点", Theme.labelStyle));
				inputField = new TextInput(null, null, 20, 0, Theme.inputStyle);
			}
		}
		
		addItem(inputField);
		addItem(exampleLabel);
		addItem(historyLabel);
		inputField.addCommand(searchCommand);
		System.out.println("state = " + searchState);
		if(searchState==1001){
			inputField.addCommand(mapCommand);
		}
		inputField.setHandler(this);
		addCommand(previousCommand);
		
	    // Past keywords come from the BSRecordStore record cache. A null result adds no history
	    // entries and leaves historyCommand unset.
	    recordNames = RecordCache.open("BSRecordStore").getAllRecords();
		
	    if (recordNames != null) {
			historyCommand = new Command("搜索", Command.SCREEN, 1);
			for (int i = 0; i < recordNames.length; i++) {
				TextItem textItem = new TextItem(null, recordNames[i], 2, Theme.historyListItemStyle);
				// Layout 512 is bit 0x200, which FlowLayout treats as closing the line after the
				// item.
				textItem.setLayout(512);
				textItem.addCommand(historyCommand);
				textItem.setHandler(this);
				this.addItem(textItem);
			}
		}
	}
	
	/**
	 * Builds the same form as the three-argument constructor, but marks it as opened from the map
	 * and keeps mState, which both commandAction and startSearch read.
	 */
	public SearchInputScreen(String title, Displayable backScreen, int state, int mState) throws UnsupportedEncodingException {
		super(title, Theme.titleStyle);
		this.backScreen = backScreen;
		this.fromMap = true;
		this.mapState = mState;
		this.searchState = state;
		pointType = GlobalConfig.requestCodeA;
		setCommandListener(this);
		searchCommand = new Command("搜索", Command.SCREEN, 1);
		previousCommand = new Command("返回", Command.BACK, 1);
		
		cityText = new StringBuffer();
		cityText.append("当前城市 ");
		cityText.append("  ");
		cityText.append(CityStore.getInstance().getCityName());		
		cityLabel = new TextItem(null, cityText.toString(), Theme.nowAddressStyle);

		if(searchState == 1001){
			exampleLabel = new TextItem(null, "例：王府井，中关村", Theme.illustrateStyle);
		}else if(searchState == 1000){
			exampleLabel = new TextItem(null, "例：中关村西站，656", Theme.illustrateStyle);
		}
		historyLabel = new TextItem(null, "历史搜索", Theme.historyItemBarStyle);
		addItem(cityLabel);
		if(MainMenuScreen.mapScreen.startSet){
			System.out.println("add start");
			startLabel = new TextItem(null, new StringBuffer().append("起点:").append(MainMenuScreen.mapScreen.startName).toString(), Theme.pointStyle);
			addItem(startLabel);
		}
		if(MainMenuScreen.mapScreen.endSet){
			endLabel = new TextItem(null, new StringBuffer().append("终点:").append(MainMenuScreen.mapScreen.endName).toString(), Theme.pointStyle);
			addItem(endLabel);
		}
		if((MainMenuScreen.mapScreen.endSet)||((searchState == 1001)&&(!MainMenuScreen.mapScreen.startSet))){
			addItem(new TextItem(null, "起点", Theme.labelStyle));
			inputField = new TextInput(null, null, 20, 0, Theme.inputStyle);
		}else{
			if(!MainMenuScreen.mapScreen.startSet){
				inputField = new TextInput("请输入关键字", null, 20, 0, Theme.inputStyle);
			}else{
				addItem(new TextItem(null, "终点", Theme.labelStyle));
				inputField = new TextInput(null, null, 20, 0, Theme.inputStyle);
			}
		}
		
		addItem(inputField);
		addItem(exampleLabel);
		addItem(historyLabel);
		inputField.addCommand(searchCommand);
		System.out.println("state = " + searchState);
		if(searchState == 1001){
			inputField.addCommand(mapCommand);
		}
		inputField.setHandler(this);
		addCommand(previousCommand);
		
	    recordNames = RecordCache.open("BSRecordStore").getAllRecords();
		
	    if (recordNames != null) {
			historyCommand = new Command("搜索", Command.SCREEN, 1);
			for (int i = 0; i < recordNames.length; i++) {
				TextItem textItem = new TextItem(null, recordNames[i], 2, Theme.historyListItemStyle);
				textItem.setLayout(512);
				textItem.addCommand(historyCommand);
				textItem.setHandler(this);
				this.addItem(textItem);
			}
		}
	}

	/**
	 * Only the back command is handled here. If backScreen is the map screen's main screen, its
	 * points and collection are cleared and it changes to state 100. Otherwise, in state 1400, a
	 * pointType of requestCodeB clears startSet and requestCodeC clears endSet.
	 */
	public void commandAction(Command command, Displayable displayable) {
		if (command == previousCommand) {
			if(backScreen == MainMenuScreen.mapScreen.mainScreen){
				System.out.println("backScreen is Home.viewMap.thisScreen");
				MainMenuScreen.mapScreen.clearPoints();
				MainMenuScreen.mapScreen.clearMyCollection();
				MainMenuScreen.mapScreen.changeState(100);
			}else{
				if(searchState == 1400){
					System.out.println("set point from map");
					if(pointType == GlobalConfig.requestCodeB){
						System.out.println("Sover is set false in BSinput");
						MainMenuScreen.mapScreen.startSet = false;
					}else if(pointType == GlobalConfig.requestCodeC){
						System.out.println("Eover is set false in BSinput");
						MainMenuScreen.mapScreen.endSet = false;
					}
				}
			}
			// Apart from the branch above, a mapState of requestCodeB clears endSet and
			// requestCodeC clears startSet.
			if(mapState == GlobalConfig.requestCodeB){
				if(MainMenuScreen.mapScreen.endSet){
					MainMenuScreen.mapScreen.endSet = false;
				}
			}
			if(mapState == GlobalConfig.requestCodeC){
				if(MainMenuScreen.mapScreen.startSet){
					MainMenuScreen.mapScreen.startSet = false;
				}
			}
			
			// The back screen is shown first, then refreshList runs on this form.
			ScreenManager.show(GlobalConfig.display,backScreen);
			this.refreshList();
		}
	}

	/**
	 * A history entry searches its own text directly. The search command trims the field and, when
	 * the result is empty, shows an alert screen instead of searching.
	 */
	public void onCommand(Command command, BaseItem item) {
		if (command == historyCommand) {
			startSearch(((TextItem) item).getText());
		} else if (command == searchCommand) {
			String s = inputField.getText().trim();
			lastKeyword = s;//record the last lookup word
			if ("".equals(s)) {
				ConfirmScreen confScreen = new ConfirmScreen("信息提示", this, GlobalConfig.emptyKeywordAlert);
				ScreenManager.show(GlobalConfig.display, confScreen);
				return;
			}
			startSearch(s);
		}
		
		// Checked apart from the chain above. The state code is 93 unless searchState is 1001,
		// which gives 91. The sub-state is 0 unless pointState is 1002 (81) or 1003 (82). Example:
		// state 1001 with the default pointState leads to showScreenAt(this, 91, 81) after the map
		// is initialised at pointScale.
		if(command == mapCommand){
			stateCode = 93;
			if(searchState == 1001){
				stateCode = 91;
			}
			if(searchState == 1400){
				stateCode = 93;
			}
			subStateCode = 0;
			if(pointState == 1002){
				subStateCode = 81;
			}
			if(pointState == 1003){
				subStateCode = 82;
			}
			
			System.out.println("setState = " + subStateCode + " - this = " + this);
			MainMenuScreen.mapScreen.initMap(GlobalConfig.pointScale);
			MainMenuScreen.mapScreen.showScreenAt(this, stateCode, subStateCode);
			
			ScreenManager.show(GlobalConfig.display, MainMenuScreen.mapScreen);
		}
	}

	/**
	 * Starts a keyword search in the current city and switches the screen
	 * into its connecting state.
	 */
	private void startSearch(String keyword) {
		// The result of queryByKey becomes the form's listener. The from-map path adds mapState,
		// and both paths pass the literal "1" as the last two query arguments.
		if(this.fromMap){
			listener = new KeywordSearchScreen(keyword, this, this.searchState, this.mapState, this.pointState).queryByKey(CityStore.getInstance().getCityName(), keyword, "1", "1");
		}else{
			listener = new KeywordSearchScreen(keyword, this, this.searchState, this.pointState)
			.queryByKey(CityStore.getInstance().getCityName(), keyword, "1", "1");
		}

		// Entering the connecting state swaps the back command for cancelCommand, then refreshes
		// the form and flushes pending repaints.
		connecting = true;
		removeCommand(previousCommand);
		addCommand(cancelCommand);
		System.out.println("Command change");
		ScreenManager.refresh(this);
		serviceRepaints();
	}
}
