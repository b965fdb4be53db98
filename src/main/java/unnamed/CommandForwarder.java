package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Lets a Surface receive commands without implementing CommandListener itself. The source
 * Displayable is ignored.
 */
class CommandForwarder implements CommandListener {

    // 引用外部的 Surface 实例，用于处理命令
    private final Surface surface;

    // 构造方法，接收一个 Surface 对象作为参数
    CommandForwarder(Surface surface) {
        this.surface = surface; // 初始化 surface 成员变量
    }

    // 实现 CommandListener 接口中的方法
    public void commandAction(Command command, Displayable displayable) {
        // 当命令触发时，调用 Surface 的 handleCommand 方法来处理命令
        surface.handleCommand(command);
    }
}
