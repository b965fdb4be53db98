/*
 * Turns a markup stream into form items: load picks the reader encoding and shows the surface,
 * parse runs a lenient parser, and each start or end tag goes to a CommandHandler looked up by tag
 * name or by tag plus attribute. Handlers and text add content through addItem, which targets the
 * top of a node stack built by pushNode and pushScreen and chained through previous links.
 * popScreen folds the top node into the one below it, and after parsing every node still open is
 * popped so all content ends in the browser. Registered handlers also see commands before the form
 * does.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.Stack;

import javax.microedition.lcdui.Command;

public abstract class HtmlBrowser
    extends Form {
  // ------------------------------------------------------------------------
  // Members.
  // ------------------------------------------------------------------------

  private ObjectHashMap attributes = new ObjectHashMap();

  /**
   * Keyed by NamedKey, either the bare tag name or tag plus attribute name and value, as
   * findHandler builds them.
   */
  protected ObjectHashMap tagHandlers;
  /**
   * Each distinct handler once, in registration order; handleCommand asks them in this order.
   */
  protected PointList handlerList;
  protected String currentTag = null;
  protected Stack   stateStack;
  /**
   * Top of the open node stack, or null when content goes straight into the browser.
   */
  public   Form parentNode;

  // Methods
  // -------------------------------------------------------------------------
  public HtmlBrowser() {
    this(null, null, Theme.defaultStyle);
  }

  public HtmlBrowser(StyleSpec style) {
    this(null, null, style);
  }

  public HtmlBrowser(String[] menuLabels,
                     CommandHandler[] menuHandlers, StyleSpec style) {
    super(true, style);

    stateStack   = new Stack();
    tagHandlers  = new ObjectHashMap();
    handlerList  = new PointList();
    currentTag   = null;

    // Handlers are registered only when both arrays are given with equal length; a length mismatch
    // registers none.
    if (menuHandlers != null && menuLabels != null &&
        menuLabels.length == menuHandlers.length) {
      for (int i=0; i < menuHandlers.length; i++) {
        addHandler(menuLabels[i], menuHandlers[i]);
      }
    }
  }

  public void addHandler(String name, CommandHandler handler) {
    tagHandlers.put(new NamedKey(name), handler);

    // A handler registered under several names is kept once in handlerList.
    if (!handlerList.contains(handler)) {
      handlerList.add(handler);
    }
  }

  public void pushScreen(StyleSpec style) {
    Form parentNode =
        this.parentNode;

    // With no style, the new node inherits from the current top node, or from the browser when the
    // stack is empty.
    if (style == null) {
      if (parentNode != null) {
        style = parentNode.getStyle();
      }
      else {
        style = getStyle();
      }
    }

    pushNode(new Form(false, style));
  }

  public void pushNode(Form newNode) {
    Form parentNode = this.parentNode;

    // The first pushed node links back to the browser itself, which popScreen treats as the bottom
    // of the stack.
    if (parentNode != null) {
      newNode.setPrevious(parentNode);
    }
    else {
      newNode.setPrevious(this);
    }

    this.parentNode = newNode;
  }

  public  Form popScreen() {
    if (parentNode == null)
      return null;

    Form currentNode =
        this.parentNode;

    Form parentNode = currentNode.getPrevious();

    // Reaching the browser means the stack is now empty.
    if (parentNode == ComponentUtil.identity(this)) {
      this.parentNode = null;
    }
    else
      this.parentNode = parentNode;

    // Because parentNode was updated first, this.addItem puts the content into the enclosing node;
    // a node with exactly one item is unwrapped and that item gets the node's style, while any
    // other count, zero included, adds the node itself.
    if (currentNode.getItemCount() == 1) {
      BaseItem item = currentNode.getItem(0);

      if (item != null) {
        if (currentNode.getStyle() != null) {
          item.applyStyle(currentNode.getStyle());
        }

        this.addItem(item);
      }
    }
    else
      this.addItem(currentNode);

    // Returns the popped node's previous link, which is the browser when the stack has just
    // emptied.
    return parentNode;
  }

  private void parseDocument(Parser p) {
      resetContent();

      attributes.clear();

      System.gc();

      parseTags(p);

      // Closes nodes left open by unbalanced tags; popScreen updates this.parentNode each round
      // until it becomes null.
      for(Form parentNode = this.parentNode;
          parentNode != null && parentNode != this;
          parentNode = this.parentNode
          ) {
        popScreen();
      };
  }

  private void parseTags(Parser p) {
    ObjectHashMap handlerAttrs = new ObjectHashMap();

    // 1: end of document
    while (p.nextEvent() != 1) {
      // 2: start tag, 3: end tag
      if (p.getEventType() == 2 ||
          p.getEventType() == 3) {
        boolean        isStartTag = p.getEventType() == 2;

        handlerAttrs.clear();

        CommandHandler h = findHandler(p, handlerAttrs);

        // 先按class属性查找样式，找不到再按id属性查找

        if (h != null) {
          // Example: class "a" with no theme style and id "b" gives b's style; a themed class
          // keeps its style; with neither attribute the style stays null.
          String style_id = (String)handlerAttrs.get("class");

          StyleSpec style = null;

          if (style_id != null) {
            style = Theme.getStyle(style_id);
          }

          // try use id .
          if (style == null || style_id == null) {
            style_id = (String)handlerAttrs.get("id");
          }

          if (style_id != null) {
            style = Theme.getStyle(style_id);
          }

          // Handlers receive the current top node, or the browser when no node is open.
          Form parentNode = this.parentNode;

          if (parentNode == null)
            parentNode = this;

          h.handleRequest(parentNode, p, p.getTagName(),
                          isStartTag, handlerAttrs, style);
        }
      }
      else
      // 4: text
      if (p.getEventType() == 4) {
        addText(p.getText().trim());
      }
    }
    return;
  }

  private CommandHandler findHandler(Parser p, ObjectHashMap handlerAttrs) {
    CommandHandler h = null;

    String tagName = p.getTagName().toLowerCase();

    // A handler keyed on tag, attribute and value wins over one keyed on the tag alone; the loop
    // stops at the first such match, so handlerAttrs then holds only the attributes up to that
    // one.
    for (int j=0; j < p.getAttributeCount(); j++) {
      String attName  = p.getAttributeName(j).toLowerCase();
      String attValue = p.getAttributeValue(j);

      handlerAttrs.put(attName, attValue);

      NamedKey key = new NamedKey(tagName, attName, attValue);

      h = (CommandHandler)tagHandlers.get(key);

      if (h != null)
        break;
    }

    // Falls back to a handler registered under the tag name alone; null means the tag is skipped.
    if (h == null) {
      NamedKey key = new NamedKey(tagName);

      h = (CommandHandler)tagHandlers.get(key);
    }

    return h;
  }

  /**
   * Empty text adds nothing. Each piece split on newline or tab becomes its own TextItem, with
   * &nbsp; turned into spaces.
   */
  public void addText(String text) {
    if (text.length() > 0) {
      Tokenizer tok = new Tokenizer(text, "\n\t");

      while (tok.hasMoreTokens()) {
        String s = tok.nextToken();
        s = TextUtil.replace(s, "&nbsp;", " ");

        TextItem item =
            new TextItem(null, s, Theme.browserTextStyle);

        item.setLayout(512);

        addItem(item);
      }
    }
  }

  public void addItem(BaseItem item) {

    // Sends all content to the open node, so nested markup builds inside it.
    if (parentNode != null) {
      parentNode.addItem(item);
    }
    else {
      super.addItem(item);
    }
  }

  public void parse(Reader in) throws IOException {
    ReaderParser p = new ReaderParser(in, false);
    p.lenient = true;
    parseDocument(p);
  }

  public void load(InputStream in, String contentEncoding) {
    try {
      // When the surface is a ConnectingForm still connecting, its cancel command is swapped for
      // the previous command and the flag is cleared.
      ConnectingForm f = (ConnectingForm)getSurface();

      if (f.connecting) {
        f.removeCommand(f.cancelCommand);
        f.addCommand(f.previousCommand);
      }

      f.connecting = false;

    } catch (ClassCastException ex) {
      // Ignored when the current screen is not a ConnectingForm.
    }

    ScreenManager.show(GlobalConfig.display, getSurface());

    Reader r;

    // With no encoding the default reader is used; read or encoding errors are printed and parsing
    // stops.
    if (contentEncoding == null) {
      r = new InputStreamReader(in);
      try {
        parse(r);
      }
      catch(IOException ex) {
        ex.printStackTrace();
      }
    }
    else {
      try {
        r = new InputStreamReader(in, contentEncoding);
        parse(r);
      }
      catch(UnsupportedEncodingException ex) {
        ex.printStackTrace();
      }
      catch(IOException ex) {
        ex.printStackTrace();
      }
    }
  }

  public boolean handleCommand(Command c) {
    Object[] handlerArray =  handlerList.toArray();

    // The first handler returning true consumes the command; a null entry ends the scan, and
    // unclaimed commands go to Form.handleCommand.
    for(int i=0; i < handlerArray.length; i++) {
      CommandHandler ch = (CommandHandler)handlerArray[i];

      if (ch != null) {
        if (ch.handleCommand(c))
          return true;
      }
      else
        break;
    }

    return super.handleCommand(c);
  }
}
