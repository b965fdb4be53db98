/*
 * Abstract base for tag handlers: subclasses must implement handleRequest, and handleCommand
 * returns false unless overridden.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public abstract class CommandHandler {
    
    public CommandHandler() {
    }
  
    public boolean handleCommand(Command command) {
       return false;
    }
    
    public abstract boolean handleRequest(Form menu, Parser reader, String s, boolean isStartTag, ObjectHashMap params, StyleSpec context);
  
}
