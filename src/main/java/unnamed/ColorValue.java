package unnamed;

import javax.microedition.lcdui.Display;

/**
 * Encapsulates the color value.
 */
public class ColorValue {
  private int colorIndex;
  private boolean isSystemColor;
  private transient Integer cachedColor;

  /**
   * Creates a ColorValue object.
   *
   * @param value the color index
   * @param isSystemIndex whether the color index is the system index
   */
  public ColorValue(int value, boolean isSystemIndex) {
    this.colorIndex = value;
    isSystemColor = isSystemIndex;
  }

  /**
   * Returns the color value as an Integer object
   *
   * @return the color value as an Integer object
   */
  public Integer getColor() {
    // The first resolved value is cached, so later display changes are not seen.
    if (cachedColor == null) {
      cachedColor = new Integer(resolveRgb());
    }
    return cachedColor;
  }

  /**
   * Resolves the rgb value of the color value.
   *
   * @return the rgb value of the color value
   */
  public int resolveRgb() {
    int rgb = colorIndex;
    if (!isSystemColor) {
      return rgb;
    }

    // -1 resolves to opaque white without needing a display.
    if (colorIndex == -1) {
      return 0xFFFFFFFF;
    }

    Display display = Theme.display;

    // System colors need Theme.display, so this throws until it is set.
    if (display == null) {
      throw new IllegalStateException();
    }

    return display.getColor(colorIndex);
  }

  /**
   * Get the string representation of this color object.
   * @return the string representation of this color object.
   */
  public String toString() {
    try {
      return Integer.toHexString(resolveRgb());
    } catch (IllegalStateException e) {
      // Without a display, the default object text is returned.
      return super.toString();
    }
  }

  public ColorValue() {}
}
