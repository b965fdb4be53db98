package unnamed;

import javax.microedition.lcdui.Font;

public class StyleSpec {
  public static final Boolean TRUE = Boolean.TRUE;
  public static final Boolean FALSE = Boolean.FALSE;
  public transient String label;
  public Background actionHandler;
  public Border painter;
  public Font font;
  public int defaultSize;
  public ColorValue sizeSource;
  public int mode;
  public int columns;
  public int borderWidth;
  public int paddingTop;
  public int paddingBottom;
  public int lineSpacing;
  public int marginLeft;
  public int marginTop;
  public int marginRight;
  public int marginBottom;
  public int alignment;
  private short[] keys;
  /**
   * Parallel to keys: values[i] belongs to keys[i], so values must be at least as long as keys.
   */
  private Object[] values;

  public StyleSpec()
  {
    // Defaults are margins 0; mode, borderWidth, columns, paddings and lineSpacing 1; alignment
    // 20; size 0. Note that the constructor order is left, right, top, bottom.
    this(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 20, 0, null, null, null, null, null, null);
  }

  public StyleSpec(int marginLeft, int marginRight, int marginTop, int marginBottom, int mode, int borderWidth, int columns, int paddingTop, int paddingBottom, int lineSpacing, int alignment, int defaultSize, Font font, Background actionHandler, Border painter, short[] keys, Object[] values)
  {
    this(marginLeft, marginRight, marginTop, marginBottom, mode, borderWidth, columns, paddingTop, paddingBottom, lineSpacing, alignment, defaultSize, (ColorValue)null, font, actionHandler, painter, keys, values);
  }

  public StyleSpec(int marginLeft, int marginRight, int marginTop, int marginBottom, int mode, int borderWidth, int columns, int paddingTop, int paddingBottom, int lineSpacing, int alignment, int defaultSize, ColorValue sizeSource, Font font, Background actionHandler, Border painter, short[] keys, Object[] values) {
    this.marginLeft = marginLeft;
    this.marginRight = marginRight;
    this.marginTop = marginTop;
    this.marginBottom = marginBottom;
    this.mode = mode;
    this.borderWidth = borderWidth;
    this.columns = columns;
    this.paddingTop = paddingTop;
    this.paddingBottom = paddingBottom;
    this.lineSpacing = lineSpacing;
    this.alignment = alignment;
    this.defaultSize = defaultSize;
    this.sizeSource = sizeSource;
    this.font = font;
    this.actionHandler = actionHandler;
    this.painter = painter;
    this.values = values;
    this.keys = keys;
  }

  public String getString(int key) {
    // The search is linear and the first matching key wins. Null is returned when there are no
    // keys or no match.
    if(this.keys == null) return null;
    for(int i = 0; i < this.keys.length; ++i) {
      if(this.keys[i] == key) {
        Object v = this.values[i];
        return v != null?v.toString():null;
      }
    }
    return null;
  }

  public Object getObject(int key) {
    if(this.keys == null) return null;
    for(int i = 0; i < this.keys.length; ++i) {
      if(this.keys[i] == key) return this.values[i];
    }
    return null;
  }

  public Integer getInteger(int key) {
    if(this.keys == null) return null;
    for(int i = 0; i < this.keys.length; ++i) {
      if(this.keys[i] == key) {
        Object v = this.values[i];
        // A ColorValue is resolved to its colour. Any other non-Integer value makes the cast throw
        // ClassCastException.
        return v instanceof ColorValue?((ColorValue)v).getColor():(Integer)v;
      }
    }
    return null;
  }

  public Boolean getBoolean(int key)
  {
    if(this.keys == null) return null;
    for(int i = 0; i < this.keys.length; ++i) {
      if(this.keys[i] == key) {
        // Throws ClassCastException if the stored value is not a Boolean.
        return (Boolean)this.values[i];
      }
    }
    return null;
  }

  public void runAction()
  {
    if(this.actionHandler != null) {
      this.actionHandler.onEnter();
    }
  }

  public int getSize()
  {
    // A size source, when present, overrides defaultSize.
    if(this.sizeSource != null) {
      return this.sizeSource.resolveRgb();
    }
    return this.defaultSize;
  }
}
