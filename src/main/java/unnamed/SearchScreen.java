/*
 * Keyword search form. It shows the current city, any start or end point already set on the shared
 * map screen, a text input and the saved search history. A query starts from typed text or from a
 * tapped history entry. Starting one passes the keyword to a new ListSearchScreen, keeps its
 * listener for the inherited connecting state and swaps back for cancel. The map-pick command
 * instead opens the shared map screen with command codes derived from the search state. Going back
 * clears start or end flags on the map screen according to state and setOver_State, then shows the
 * previous screen.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class SearchScreen
        extends ConnectingForm // 继承 ConnectingForm 类，表示该屏幕用于搜索并显示连接状态
        implements ItemCommandListener, CommandListener // 实现 ItemCommandListener 和 CommandListener 接口，以处理命令
{
    /**
     * Shown on back. commandAction compares it by identity against both the map screen and its
     * main screen.
     */
    public Displayable backScreen = null;
    private Command searchCommand, historyCommand;
    private TextItem textItem1, textItem2, textItem3;
    private TextInput input;
    private TextItem cue, cue_history; // cue 和 cue_history 是用于提示搜索框输入的文本项
    private StringBuffer sb;
    private String[] records; // 存储搜索记录
    /**
     * The centre of the last nearby search, which its result pages page and show around.
     */
    public static String nearbyLongitude;
    public static String nearbyLatitude;

    // 搜索类型和模式的状态
    public int state=1200;
    /**
     * Passed on to ListSearchScreen. When state is 1101 it chooses subCmd in onCommand: 81 for
     * 1102, 82 for 1103.
     */
    public int state_mode=1102;
    /**
     * Only the four-argument constructor changes it. On back, requestCodeB or requestCodeC clears
     * the opposite map point.
     */
    public int setOver_State=GlobalConfig.requestCodeA;
    public Command optionsCommand = new Command("更多选项", Command.ITEM, 1);
    public Command extraOptionsCommand = new Command("更多选项", Command.ITEM, 1);
    public Command moreOptionsCommand = new Command("更多选项", Command.ITEM, 1);
    public Command mapPickCommand = new Command("地图指定", Command.SCREEN, 1);
    /**
     * True only when built with the four-argument constructor. startSearch then passes
     * setOver_State to ListSearchScreen.
     */
    private boolean setOverflag = false;

    // overState 表示 A、B、C 状态，初始为状态 A
    public int overState=GlobalConfig.requestCodeA;

    // 用于搜索和设置状态
    public ListSearchScreen searchScreen;

    // 地图指定时传给地图的命令参数
    private int cmd;
    /**
     * cmd and subCmd are worked out in onCommand just before they are handed to showScreenAt.
     */
    private int subCmd;

    // 构造方法，初始化时搜索框和命令
    public SearchScreen(String title, Displayable displayable, int searchState) throws UnsupportedEncodingException {
        super(title, Theme.titleStyle); // 调用父类构造方法，设置标题和样式

        System.out.println("set LS state!!");

        // 设置搜索类型
        this.state=searchState;
        // Set false here, so a screen built by this constructor always takes the plain branch in
        // startSearch.
        setOverflag=false;
        overState=GlobalConfig.requestCodeA;

        this.backScreen = displayable; // 设置返回界面

        this.setCommandListener(this); // 设置命令监听器

        // 初始化命令
        searchCommand = new Command("搜索", Command.SCREEN, 1);
        // previousCommand and cancelCommand are inherited fields. startSearch swaps one for the
        // other while a query connects.
        previousCommand = new Command("返回", Command.BACK, 1); // 设置返回命令

        sb = new StringBuffer("当前城市 ");
        String city = CityStore.getInstance().getCityName(); // 获取当前城市名称
        sb.append(city); // 将城市名称添加到 StringBuffer 中

        // 创建文本项并设置样式
        textItem1 = new TextItem(null, sb.toString(), Theme.nowAddressStyle);
        cue = new TextItem(null, "例：王府井，中关村", Theme.illustrateStyle);
        cue_history = new TextItem(null, "历史搜索", Theme.historyItemBarStyle);

        this.addItem(textItem1); // 将当前城市文本项添加到屏幕
        // The start and end labels are read from the shared map screen once, when the form is
        // built.
        if(MainMenuScreen.mapScreen.startSet==true){
            System.out.println("add start");
            textItem2 = new TextItem(null,"起点:" + MainMenuScreen.mapScreen.startName, Theme.pointStyle);
            this.addItem(textItem2); // 将起点文本项添加到屏幕
        } if(MainMenuScreen.mapScreen.endSet==true){
            textItem3 = new TextItem(null,"终点:" + MainMenuScreen.mapScreen.endName, Theme.pointStyle);
            this.addItem(textItem3); // 将终点文本项添加到屏幕
        }

        // 根据不同的状态设置输入框
        if(MainMenuScreen.mapScreen.endSet==false && !(searchState == 1101 &&MainMenuScreen.mapScreen.startSet==false)){
            if(MainMenuScreen.mapScreen.startSet==true){
                this.addItem(new TextItem(null,"终点",Theme.labelStyle));
                input = new TextInput(null, null, 20, 0, Theme.inputStyle); // 创建输入框
            }else{
                input = new TextInput("请输入关键字", null, 20, 0, Theme.inputStyle); // 创建输入框
            }
        }else{
            this.addItem(new TextItem(null,"起点",Theme.labelStyle));
            input = new TextInput(null, null, 20, 0, Theme.inputStyle); // 创建输入框
        }

        this.addItem(input); // 将输入框添加到屏幕
        this.addItem(cue); // 将提示文本项添加到屏幕
        this.addItem(cue_history); // 将历史搜索提示添加到屏幕

        // 为输入框设置命令
        input.addCommand(searchCommand);
        // This constructor offers map picking only for states 1101 and 1400.
        if(searchState==1101 || searchState==1400){
            input.addCommand(mapPickCommand);
        }
        input.setHandler(this); // 设置输入框的命令处理器
        this.addCommand(previousCommand); // 将返回命令添加到屏幕

        // 获取历史搜索记录
        records = RecordCache.open("LSRecordStore").getAllRecords(); // 从缓存中获取历史记录
        if (records != null) {
            // One historyCommand instance is attached to every history item. onCommand reads the
            // keyword from whichever item fired it.
            historyCommand = new Command("搜索", Command.SCREEN, 1); // 创建搜索命令
            for (int i = 0; i < records.length; i++) {
                TextItem textItem = new TextItem(null, records[i], 2, Theme.historyListItemStyle); // 创建历史记录文本项
                textItem.setLayout(512); // 设置文本项样式
                textItem.addCommand(historyCommand); // 设置命令
                textItem.setHandler(this); // 设置命令处理器
                this.addItem(textItem); // 将历史记录文本项添加到屏幕
            }
        }
    }

    // 重载构造方法，增加额外的 setOverState 参数
    public SearchScreen(String title, Displayable displayable, int searchState, int setOverStateParam) throws UnsupportedEncodingException {
        super(title, Theme.titleStyle); // 调用父类构造方法，设置标题和样式

        System.out.println("set LS state!!");

        // 设置搜索类型和额外的状态
        this.state=searchState;
        // Unlike the three-argument constructor, this one sets setOverflag. The caller's
        // setOverStateParam is then passed to ListSearchScreen and checked on back.
        setOverflag=true;
        setOver_State=setOverStateParam;
        overState=GlobalConfig.requestCodeA;

        this.backScreen = displayable; // 设置返回界面

        this.setCommandListener(this); // 设置命令监听器

        // 初始化命令
        searchCommand = new Command("搜索", Command.SCREEN, 1);
        previousCommand = new Command("返回", Command.BACK, 1); // 设置返回命令

        sb = new StringBuffer("当前城市 ");
        String city = CityStore.getInstance().getCityName(); // 获取当前城市名称
        sb.append(city); // 将城市名称添加到 StringBuffer 中

        // 创建文本项并设置样式
        textItem1 = new TextItem(null, sb.toString(), Theme.nowAddressStyle);
        cue = new TextItem(null, "例：王府井，中关村", Theme.illustrateStyle);
        cue_history = new TextItem(null, "历史搜索", Theme.historyItemBarStyle);

        this.addItem(textItem1); // 将当前城市文本项添加到屏幕
        if(MainMenuScreen.mapScreen.startSet==true){
            System.out.println("add start");
            textItem2 = new TextItem(null,"起点:" + MainMenuScreen.mapScreen.startName, Theme.pointStyle);
            this.addItem(textItem2); // 将起点文本项添加到屏幕
        } if(MainMenuScreen.mapScreen.endSet==true){
            textItem3 = new TextItem(null,"终点:" + MainMenuScreen.mapScreen.endName, Theme.pointStyle);
            this.addItem(textItem3); // 将终点文本项添加到屏幕
        }

        // 根据不同的状态设置输入框
        if(MainMenuScreen.mapScreen.endSet==false && !(searchState == 1101 &&MainMenuScreen.mapScreen.startSet==false)){
            if(MainMenuScreen.mapScreen.startSet==true){
                this.addItem(new TextItem(null,"终点",Theme.labelStyle)); // 设置终点标签
                input = new TextInput(null, null, 20, 0, Theme.inputStyle); // 创建输入框
            }else{
                input = new TextInput("请输入关键字", null, 20, 0, Theme.inputStyle); // 创建输入框
            }
        }else{
            this.addItem(new TextItem(null,"起点",Theme.labelStyle)); // 设置起点标签
            input = new TextInput(null, null, 20, 0, Theme.inputStyle); // 创建输入框
        }

        this.addItem(input); // 将输入框添加到屏幕
        this.addItem(cue); // 将提示文本项添加到屏幕
        this.addItem(cue_history); // 将历史搜索提示添加到屏幕

        // 为输入框设置命令
        input.addCommand(searchCommand);
        // This variant adds map picking whatever the searchState.
        input.addCommand(mapPickCommand); // 设置地图指定命令
        input.setHandler(this); // 设置命令处理器
        this.addCommand(previousCommand); // 将返回命令添加到屏幕

        // 获取历史搜索记录
        records = RecordCache.open("LSRecordStore").getAllRecords(); // 从缓存中获取历史记录
        if (records != null) {
            historyCommand = new Command("搜索", Command.SCREEN, 1); // 创建搜索命令
            for (int i = 0; i < records.length; i++) {
                TextItem textItem = new TextItem(null, records[i], 2, Theme.historyListItemStyle); // 创建历史记录文本项
                textItem.setLayout(512); // 设置文本项样式
                textItem.addCommand(historyCommand); // 设置命令
                textItem.setHandler(this); // 设置命令处理器
                this.addItem(textItem); // 将历史记录文本项添加到屏幕
            }
        }
    }

    // 处理命令执行
    public void commandAction(Command command, Displayable displayable) {
        if (command == previousCommand) { // 如果是返回命令
            // Returning to the map's main screen first clears its points. It also clears the
            // collection when the default menu items are active, and calls changeState(100) before
            // any point flags are touched.
            if (backScreen == MainMenuScreen.mapScreen.mainScreen) { // 如果返回到地图界面
                MainMenuScreen.mapScreen.clearPoints();
                if (MainMenuScreen.mapScreen.activeMenuItems == MainMenuScreen.mapScreen.menuItems) {
                    MainMenuScreen.mapScreen.clearMyCollection(); // 返回到主界面
                }
                MainMenuScreen.mapScreen.changeState(100);
            }

            System.out.println("state = " + state);

            // Both constructors set overState to requestCodeA. In state 1400, requestCodeB clears
            // the start flag and requestCodeC clears the end flag.
            if (state == 1400) {
                if (overState == GlobalConfig.requestCodeB) {
                    MainMenuScreen.mapScreen.startSet = false;
                } else if (overState == GlobalConfig.requestCodeC) {
                    MainMenuScreen.mapScreen.endSet = false;
                }
            }

            System.out.println("setOver_State = " + setOver_State);

            // requestCodeB clears a set end point and requestCodeC clears a set start point. The
            // default requestCodeA clears neither.
            if (setOver_State == GlobalConfig.requestCodeB) {
                if (MainMenuScreen.mapScreen.endSet) {
                    MainMenuScreen.mapScreen.endSet = false;
                }
            }

            if (setOver_State == GlobalConfig.requestCodeC) {
                if (MainMenuScreen.mapScreen.startSet) {
                    MainMenuScreen.mapScreen.startSet = false;
                }
            }

            System.out.println("backScreen = " + backScreen + " - MainMenuScreen.mapScreen.mainScreen = " + MainMenuScreen.mapScreen.mainScreen);

            // This compares against MainMenuScreen.mapScreen itself, not mapScreen.mainScreen as in the check
            // above.
            if (backScreen == MainMenuScreen.mapScreen) {
                System.out.println("view the true map");
                ScreenManager.show(GlobalConfig.display, MainMenuScreen.mapScreen); // 返回到地图界面
            } else {
                ScreenManager.show(GlobalConfig.display, backScreen); // 返回到指定界面
            }

            this.refreshList(); // 刷新屏幕
        }
    }

    // 处理项目动作（例如搜索）
    public void onCommand(Command command, BaseItem item) {
        // A history item's text is its keyword, so it is searched as it stands, without trimming
        // or an empty check.
        if (command == historyCommand) { // 如果是历史搜索命令
            startSearch(((TextItem) item).getText()); // 以历史记录关键字执行搜索
        } else if (command == searchCommand) { // 如果是搜索命令
            // Because of trim, input of only spaces counts as empty and brings up the
            // empty-keyword alert, which is given this screen to return to.
            String text = input.getText().trim(); // 获取输入框中的关键字
            if ("".equals(text)) { // 如果关键字为空
                ConfirmScreen alert = new ConfirmScreen("信息提示", this, GlobalConfig.emptyKeywordAlert); // 显示空关键字提示
                ScreenManager.show(GlobalConfig.display, alert);
                return;
            }
            startSearch(text); // 执行搜索
        }

        // 如果是地图指定命令
        if (command == mapPickCommand) {
            System.out.println("set on Map in lsinput");
            try {
                // cmd starts at 93 and the checks below override it: state 1200 gives 92, 1101
                // gives 94, 1400 gives 93, and any other state keeps 93.
                cmd = 93; // 设置为地图指定状态
                if (state == 1200) {
                    cmd = 92; // 根据状态选择地图指定方式
                }
                if (state == 1101) {
                    cmd = 94;
                }
                if (state == 1400) {
                    cmd = 93;
                }

                subCmd = 0;

                // subCmd stays 0 unless a rule here sets it. In state 1101 it follows state_mode.
                // In 1400 or 1200 a set start gives 82, otherwise a set end gives 81. For example,
                // state 1200 with a start set yields cmd 92 and subCmd 82.
                if (state == 1101) {
                    if (state_mode == 1102) {
                        subCmd = 81;
                    }
                    if (state_mode == 1103) {
                        subCmd = 82;
                    }
                }

                if (state == 1400 || state == 1200) {
                    if (MainMenuScreen.mapScreen.startSet) {
                        subCmd = 82; // 如果起点已设置，指定终点
                    } else if (MainMenuScreen.mapScreen.endSet) {
                        subCmd = 81; // 如果终点已设置，指定起点
                    }
                }

                // initMap runs before showScreenAt receives this screen as its return target along
                // with cmd and subCmd. Any exception is printed and this form stays on screen.
                MainMenuScreen.mapScreen.initMap(GlobalConfig.pointScale); // 初始化地图
                MainMenuScreen.mapScreen.showScreenAt(this, cmd, subCmd); // 显示当前地图界面
                ScreenManager.show(GlobalConfig.display, MainMenuScreen.mapScreen); // 显示地图屏幕
            } catch (Exception e) {
                e.printStackTrace(); // 捕获异常
            }
            System.out.println("set on Map in lsinput");
        }
    }

    // 启动搜索
    private void startSearch(String keyword) {
        // Both branches query page "1" in the current city and store the result in the inherited
        // listener field. They differ only in whether setOver_State goes to ListSearchScreen.
        if (setOverflag) { // 如果有额外的 setOverState 状态
            searchScreen = new ListSearchScreen(keyword, this, setOver_State, state, state_mode);
            listener = searchScreen.queryList(CityStore.getInstance().getCityName(), keyword, "1"); // 执行搜索
        } else {
            searchScreen = new ListSearchScreen(keyword, this, state, state_mode);
            listener = searchScreen.queryList(CityStore.getInstance().getCityName(), keyword, "1"); // 执行搜索
        }

        connecting = true; // 更新连接状态
        // previousCommand is swapped for cancelCommand while the query is connecting.
        this.removeCommand(previousCommand); // 移除返回命令
        this.addCommand(cancelCommand); // 添加取消命令
        // refresh and serviceRepaints make the connecting state and the new command set paint at
        // once, without waiting for the query.
        ScreenManager.refresh(this); // 刷新屏幕
        this.serviceRepaints(); // 服务绘制
    }
}
