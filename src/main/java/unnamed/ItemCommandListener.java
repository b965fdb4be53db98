/*
 * A callback interface that reports a command together with the item it came from.
 */
package unnamed;

import javax.microedition.lcdui.Command;

/**
 * 命令处理接口
 */
public abstract interface ItemCommandListener
{
  public abstract void onCommand(Command command, BaseItem item);
}
