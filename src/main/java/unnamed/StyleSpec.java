/*
 * Bundles visual settings (margins, padding, gaps, layout flags, colour, font, background and
 * border) with an optional table of extra values looked up by short key. The shorter constructors
 * chain down to the full one, which assigns every field. keys and values are parallel arrays:
 * values[i] belongs to keys[i]. Each typed getter scans keys from the start and returns the first
 * match. It returns null when keys is null or no key matches.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public class StyleSpec {
  public static final Boolean TRUE = Boolean.TRUE;
  public static final Boolean FALSE = Boolean.FALSE;
  public transient String label;
  public Background background;
  public Border border;
  public Font font;
  public int color;
  public ColorValue colorSource;
  public int paddingLeft;
  public int paddingTop;
  public int paddingRight;
  public int paddingBottom;
  public int hGap;
  public int vGap;
  public int marginLeft;
  public int marginTop;
  public int marginRight;
  public int marginBottom;
  public int layoutFlags;
  private short[] keys;
  private Object[] values;

  public StyleSpec()
  {
    // Defaults are margins 0; paddings and gaps 1; layoutFlags 20; color 0. Note that the
    // constructor order is left, right, top, bottom.
    this(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 20, 0, null, null, null, null, null, null);
  }

  /**
   * Delegates with colorSource null, so getColor returns color.
   */
  public StyleSpec(int marginLeft, int marginRight, int marginTop, int marginBottom, int paddingLeft, int paddingRight, int paddingTop, int paddingBottom, int hGap, int vGap, int layoutFlags, int color, Font font, Background background, Border border, short[] keys, Object[] values)
  {
    this(marginLeft, marginRight, marginTop, marginBottom, paddingLeft, paddingRight, paddingTop, paddingBottom, hGap, vGap, layoutFlags, color, null, font, background, border, keys, values);
  }

  public StyleSpec(int marginLeft, int marginRight, int marginTop, int marginBottom, int paddingLeft, int paddingRight, int paddingTop, int paddingBottom, int hGap, int vGap, int layoutFlags, int color, ColorValue colorSource, Font font, Background background, Border border, short[] keys, Object[] values) {
    this.marginLeft = marginLeft;
    this.marginRight = marginRight;
    this.marginTop = marginTop;
    this.marginBottom = marginBottom;
    this.paddingLeft = paddingLeft;
    this.paddingRight = paddingRight;
    this.paddingTop = paddingTop;
    this.paddingBottom = paddingBottom;
    this.hGap = hGap;
    this.vGap = vGap;
    this.layoutFlags = layoutFlags;
    this.color = color;
    this.colorSource = colorSource;
    this.font = font;
    this.background = background;
    this.border = border;
    this.values = values;
    this.keys = keys;
  }

  /**
   * Returns the value's toString form, or null for a null value; an Integer 5, for example, gives
   * "5".
   */
  public String getString(int key) {
    if(this.keys == null) return null;
    for(int i = 0; i < this.keys.length; ++i) {
      if(this.keys[i] == key) {
        // A match at index i needs values to be at least i + 1 long.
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

  /**
   * A ColorValue entry is resolved through its getColor. Any other entry is cast to Integer, so a
   * value of another type throws ClassCastException.
   */
  public Integer getInteger(int key) {
    if(this.keys == null) return null;
    for(int i = 0; i < this.keys.length; ++i) {
      if(this.keys[i] == key) {
        Object v = this.values[i];
        return v instanceof ColorValue?((ColorValue)v).getColor():(Integer)v;
      }
    }
    return null;
  }

  /**
   * The entry is cast to Boolean, so a value of another type throws ClassCastException.
   */
  public Boolean getBoolean(int key)
  {
    if(this.keys == null) return null;
    for(int i = 0; i < this.keys.length; ++i) {
      if(this.keys[i] == key) {
        return (Boolean)this.values[i];
      }
    }
    return null;
  }

  /**
   * Calls the background's onEnter when there is a background; otherwise it does nothing.
   */
  public void runAction()
  {
    if(this.background != null) {
      this.background.onEnter();
    }
  }

  public int getColor()
  {
    // A colour source, when present, overrides color.
    if(this.colorSource != null) {
      return this.colorSource.resolveRgb();
    }
    return this.color;
  }
}
