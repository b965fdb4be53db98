package unnamed;

import javax.microedition.lcdui.Command;

public class HandMapHandler
    extends CommandHandler
    implements ItemCommandListener {
 protected SupportBrowser owner;
 
 Command selectCommand = new Command("选择", Command.SCREEN, 1);

 /**
  * Assumes the owner's current screen is a SupportScreen; locked stays true only while the tag is
  * handled.
  */
 public boolean handleRequest(Form node, Parser p, String tag,
                              boolean isStartTag,
                              ObjectHashMap attributes,
                              StyleSpec style) {
   ( (SupportScreen) owner.getSurface()).locked = true;

   tag = tag.toLowerCase();

   if (isStartTag) {
     if ("handmap".equals(tag)) {
       Object url = attributes.get("url");

       // Only a start handmap tag that has a url adds the update command and stores the address.
       if (url != null) {
         SupportScreen s = (SupportScreen) owner.getSurface();
         
         // 添加更新命令并记录更新地址
         s.addCommand(s.updateCommand);
         s.updateUrl = url.toString();
       }
     }
   }

   ( (SupportScreen) owner.getSurface()).locked = false;

   return true;
 }

 /**
  * The owner must be a SupportBrowser, otherwise the cast throws.
  */
 public void attach(HtmlBrowser owner) {
   this.owner = (SupportBrowser)owner;
   owner.addHandler("handmap", this);
 }

 public void onCommand(Command c, BaseItem item) {
   
 }
}
