package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

/**
 * A text item whose text is edited in an LCDUI TextBox opened with the select key.
 */
public class TextInput extends TextItem implements CommandListener {
    private int maxSize;
    private int constraints;

    public TextInput(String label, String text, int maxSize, int constraints, StyleSpec style) {
        super(label, text == null ? "" : text, 2, style);
        this.maxSize = maxSize;
        this.constraints = constraints;
    }

    protected void layout(int firstWidth, int width) {
        super.layout(firstWidth, width);
        // An empty field keeps one line and the whole width, so it can be seen and chosen.
        contentHeight = Math.max(contentHeight, getLineHeight());
        contentWidth = width;
        // A label takes a line of its own above the text, as a TextField shows it.
        if (label != null) {
            contentHeight += getLineHeight() + vGap;
        }
    }

    public void paint(int firstLineX, int y, int leftX, int rightX, Graphics g) {
        if (label != null) {
            g.setFont(getFont());
            g.setColor(textColor);
            g.drawString(label, leftX, y, Graphics.TOP | Graphics.LEFT);
            y += getLineHeight() + vGap;
        }
        super.paint(firstLineX, y, leftX, rightX, g);
    }

    protected boolean processKey(int keyCode, int action) {
        if (action != Canvas.FIRE) {
            return super.processKey(keyCode, action);
        }
        TextBox box = new TextBox(label == null ? "" : label, getText(), maxSize, constraints);
        box.addCommand(Theme.okCommand);
        box.addCommand(Theme.cancelCommand);
        box.setCommandListener(this);
        ScreenManager.show(Theme.display, box);
        return true;
    }

    public void commandAction(Command c, Displayable d) {
        if (c == Theme.okCommand) {
            setText(((TextBox) d).getString());
        }
        ScreenManager.show(Theme.display, getSurface());
    }
}
