/*
 * Defines the application's fixed set of visual styles as static StyleSpec constants, registers
 * each in a lookup table under a lowercase name plus sixteen one-character keys, and stamps each
 * with its name as a label. Callers resolve a style by name through getStyle, which tries the
 * exact key first and then its lowercase form. The class also keeps a lazily created image cache
 * that loadImage fills and clearCache empties, holds shared application-wide references that start
 * null here, and builds the OK and cancel commands. All registration happens in the static
 * initializer, which runs after every field initializer, so the table is full before any caller
 * can reach it.
 */
package unnamed;

public final class Theme {
    /**
     * Images keyed by resource path. The field stays null until loadImage stores its first image
     * with caching requested, so every reader checks it for null first.
     */
    protected static java.util.Hashtable imageCache;
    /**
     * Font.getFont(0, 0, 0) asks MIDP for the system face, plain style and medium size. Elsewhere
     * in this class, getFont calls use size 8 for small and 16 for large, style 1 for bold, 2 for
     * italic and 3 for bold plus italic, and face 64 for proportional.
     */
    public static final javax.microedition.lcdui.Font defaultFont = javax.microedition.lcdui.Font.getFont(0, 0, 0);
    /**
     * These null constants fill the background and border positions of defaultStyle, which keeps
     * that call readable; they add no behaviour of their own.
     */
    public static final Background noBackground = null;
    public static final Border noBorder = null;
    /**
     * Field initializers run top to bottom. Any style that refers to another style, as every value
     * paired with key 1 does, must therefore be declared below its target, or it would capture
     * null. In each eighteen-argument call, the twelfth argument is an int and the thirteenth a
     * ColorValue or null. Wherever a ColorValue is given, it holds the same number as the int, and
     * where it is null the int is 0, so change the two together.
     */
    public static final StyleSpec defaultStyle = new StyleSpec(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, null, defaultFont, noBackground, noBorder, null, null);
    public static final StyleSpec nowAddressStyle = new StyleSpec(0, 0, 0, 0, 4, 1, 1, 1, 1, 1, 0, 938674, new unnamed.ColorValue(938674, false), javax.microedition.lcdui.Font.getFont(0, 1, 16), null, null, null, null);
    public static final StyleSpec browserScreenStyle = new StyleSpec(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2067, 0, null, defaultFont, new unnamed.SolidFill(new unnamed.ColorValue(16777215, false)), null, null, null);
    public static final StyleSpec infoStyle = new StyleSpec(0, 10, 0, 0, 1, 1, 1, 1, 1, 1, 2, 0, null, defaultFont, new unnamed.QuadFill(-1426063361), null, null, null);
    /**
     * The short[] and Object[] arguments are parallel arrays: the key at index i pairs with the
     * value at index i, so both must keep the same length and order. Here, key 227 pairs with
     * Integer 20.
     */
    public static final StyleSpec titleStyle = new StyleSpec(0, 0, 0, 0, 4, 1, 1, 1, 1, 1, 2050, 2983609, new unnamed.ColorValue(2983609, false), javax.microedition.lcdui.Font.getFont(64, 0, 8), new unnamed.SolidFill(new unnamed.ColorValue(13295854, false)), null, new short[] { 227 }, new Object[] { new Integer(20) });
    public static final StyleSpec browserOptionStyle = new StyleSpec(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 2049, 0, null, defaultFont, null, null, new short[] { 209 }, new Object[] { StyleSpec.FALSE });
    public static final StyleSpec helpStyle = new StyleSpec(0, 0, 0, 0, 10, 1, 1, 1, 1, 1, 513, 938674, new unnamed.ColorValue(938674, false), javax.microedition.lcdui.Font.getFont(0, 0, 8), null, null, null, null);
    /**
     * Each style that uses a FlowLayout creates its own new instance, so no layout object is
     * shared between weatherTextStyle, browserStyle, invisibleStyle, visibleStyle,
     * resultFocusedStyle and resultStyle.
     */
    public static final StyleSpec weatherTextStyle = new StyleSpec(0, 0, 0, 0, 10, 13, 1, 1, 1, 1, 0, 0, new unnamed.ColorValue(0, false), javax.microedition.lcdui.Font.getFont(0, 0, 8), null, null, new short[] { 39 }, new Object[] { new FlowLayout() });
    public static final StyleSpec leftCommandStyle = new StyleSpec(0, 0, 0, 0, 1, 1, 3, 0, 1, 1, 1, 2983609, new unnamed.ColorValue(2983609, false), javax.microedition.lcdui.Font.getFont(0, 0, 8), null, null, null, null);
    public static final StyleSpec readySeStyle = new StyleSpec(0, 0, 0, 0, 4, 1, 1, 1, 1, 1, 0, 0, new unnamed.ColorValue(0, false), javax.microedition.lcdui.Font.getFont(0, 1, 8), null, null, null, null);
    public static final StyleSpec scrollbarStyle = new StyleSpec(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, null, defaultFont, new unnamed.SolidFill(new unnamed.ColorValue(16777215, false)), null, new short[] { 209, 119, 120 }, new Object[] { StyleSpec.FALSE, new Integer(3), new unnamed.ColorValue(3355443, false) });
    public static final StyleSpec browserOptionItemStyle = new StyleSpec(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, null, defaultFont, null, null, new short[] { 209 }, new Object[] { StyleSpec.FALSE });
    public static final StyleSpec browserStyle = new StyleSpec(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, null, defaultFont, null, null, new short[] { 209, 39 }, new Object[] { StyleSpec.FALSE, new FlowLayout() });
    public static final StyleSpec historyItemBarStyle = new StyleSpec(10, 10, 15, 5, 1, 1, 1, 1, 1, 1, 2049, 2983609, new unnamed.ColorValue(2983609, false), javax.microedition.lcdui.Font.getFont(0, 0, 8), new unnamed.SolidFill(new unnamed.ColorValue(16777215, false)), new unnamed.LineBorder(2983609, 1), new short[] { 226, 227 }, new Object[] { new Integer(220), new Integer(9) });
    public static final StyleSpec rssDescriptionAlertStyle = new StyleSpec(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, null, defaultFont, null, null, new short[] { 209 }, new Object[] { StyleSpec.FALSE });
    public static final StyleSpec labelSeStyle = new StyleSpec(0, 0, 0, 0, 10, 1, 1, 1, 1, 1, 0, 938674, new unnamed.ColorValue(938674, false), javax.microedition.lcdui.Font.getFont(0, 1, 16), null, null, null, null);
    public static final StyleSpec menuItemStyle = new StyleSpec(0, 0, 2, 0, 5, 2, 2, 2, 2, 2, 1, 0, new unnamed.ColorValue(0, false), javax.microedition.lcdui.Font.getFont(0, 0, 8), new unnamed.SolidFill(new unnamed.ColorValue(9354199, false)), null, new short[] { 227, 149, 148, 147 }, new Object[] { new Integer(15), new Integer(10), new Integer(8), new unnamed.ColorValue(255, false) });
    /**
     * Key 5 pairs with the string "equal" and key 4 with Integer 1; the values are stored as given
     * and are not interpreted by this class.
     */
    public static final StyleSpec homeScreenStyle = new StyleSpec(0, 0, 0, 0, 1, 1, 1, 1, 3, 1, 2099, 0, null, defaultFont, new unnamed.SolidFill(new unnamed.ColorValue(16777215, false)), null, new short[] { 5, 4 }, new Object[] { "equal", new Integer(1) });
    public static final StyleSpec rightCommandStyle = new StyleSpec(0, 0, 0, 0, 1, 1, 3, 0, 1, 1, 2, 2983609, new unnamed.ColorValue(2983609, false), javax.microedition.lcdui.Font.getFont(0, 0, 8), null, null, null, null);
    /**
     * Seventeen arguments: the ColorValue slot is absent and the font follows the int directly, so
     * this call goes through a second StyleSpec constructor. inputFocusedStyle, inputStyle,
     * infoStyleDef and resultStyle use the same shape.
     */
    public static final StyleSpec labelStyle = new StyleSpec(0, 0, 0, 0, 10, 1, 1, 1, 1, 1, 513, 0, javax.microedition.lcdui.Font.getFont(0, 0, 8), null, null, null, null);
    /**
     * No other style links to this one under key 1, so it is reachable only as the field or
     * through getStyle("focused").
     */
    public static final StyleSpec focusedStyle = new StyleSpec(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2049, 16777215, new unnamed.ColorValue(16777215, false), javax.microedition.lcdui.Font.getFont(0, 1, 8), null, new unnamed.RoundedBorder(0, 1, 4, 4), null, null);
    public static final StyleSpec illustrateStyle = new StyleSpec(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 3355443, new unnamed.ColorValue(3355443, false), javax.microedition.lcdui.Font.getFont(0, 2, 0), null, null, new short[] { 261 }, new Object[] { StyleSpec.TRUE });
    public static final StyleSpec invisibleStyle = new StyleSpec(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 2048, 0, null, defaultFont, null, null, new short[] { 261, 311, 39 }, new Object[] { StyleSpec.TRUE, StyleSpec.FALSE, new FlowLayout() });
    public static final StyleSpec visibleStyle = new StyleSpec(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 2048, 0, null, defaultFont, null, null, new short[] { 311, 261, 39 }, new Object[] { StyleSpec.TRUE, StyleSpec.TRUE, new FlowLayout() });
    public static final StyleSpec smallTextStyle = new StyleSpec(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 2236962, new unnamed.ColorValue(2236962, false), javax.microedition.lcdui.Font.getFont(0, 0, 8), null, null, new short[] { 261 }, new Object[] { StyleSpec.TRUE });
    public static final StyleSpec infoItemStyle = new StyleSpec(0, 0, 0, 0, 10, 1, 15, 1, 1, 1, 2049, 0, new unnamed.ColorValue(0, false), javax.microedition.lcdui.Font.getFont(0, 0, 8), new unnamed.ImageBackground(16777215, "/v3-D02.png", 24, 0, 0), null, null, null);
    /**
     * Pairs with resultStyle below: both use the key set 261, 39, 308 and 312, but their key-312
     * strings name the registered styles "invisible" and "visible" in opposite orders. resultStyle
     * links back to this style under key 1, so this declaration must stay above it.
     */
    public static final StyleSpec resultFocusedStyle = new StyleSpec(0, 0, 0, 0, 5, 1, 1, 1, 1, 1, 2048, 16777215, new unnamed.ColorValue(16777215, false), javax.microedition.lcdui.Font.getFont(0, 0, 0), new unnamed.SolidFill(new unnamed.ColorValue(7653887, false)), new LineBorder(7653887, 1), new short[] { 312, 261, 39, 308 }, new Object[] { "invisible > visible", StyleSpec.TRUE, new FlowLayout(), StyleSpec.TRUE });
    public static final StyleSpec historyListItemFocusedStyle = new StyleSpec(10, 10, 0, 0, 1, 1, 1, 1, 1, 1, 2049, 16777215, new unnamed.ColorValue(16777215, false), javax.microedition.lcdui.Font.getFont(0, 1, 0), new unnamed.SolidFill(new unnamed.ColorValue(21759, false)), null, null, null);
    /**
     * The key-6 path template ends in "-1.png", while mainItemStyle and mainItemPressedStyle use
     * "/0%INDEX%.png". The %INDEX% text is stored verbatim, because nothing in this class
     * substitutes it. Key order differs from mainItemStyle, which is fine because pairing only
     * depends on position within each style's own two arrays.
     */
    public static final StyleSpec mainItemFocusedStyle = new StyleSpec(0, 0, 0, 0, 3, 0, 0, 0, 0, 0, 2049, 16777215, new unnamed.ColorValue(16777215, false), javax.microedition.lcdui.Font.getFont(0, 1, 8), new TiledImage(0, "/listbg.png", 1, 17, 0, 0, false, 0, 0), null, new short[] { 6, 7, 59, 227 }, new Object[] { "/0%INDEX%-1.png", new Integer(0), new Integer(239), new Integer(40) });
    public static final StyleSpec browserLinkFocusedStyle = new StyleSpec(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 16711680, new unnamed.ColorValue(16711680, false), javax.microedition.lcdui.Font.getFont(0, 1, 0), null, null, new short[] { 209 }, new Object[] { StyleSpec.FALSE });
    /**
     * Font.getDefaultFont() returns the MIDP system default font rather than the defaultFont
     * constant; cityListStyleFocusedStyle does the same.
     */
    public static final StyleSpec resultListItemFocusedStyle = new StyleSpec(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 2049, 16777215, new unnamed.ColorValue(16777215, false), javax.microedition.lcdui.Font.getDefaultFont(), new unnamed.SolidFill(new unnamed.ColorValue(21759, false)), null, null, null);
    public static final StyleSpec browserTextFocusedStyle = new StyleSpec(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 16777215, new unnamed.ColorValue(16777215, false), javax.microedition.lcdui.Font.getFont(0, 0, 16), null, null, new short[] { 209 }, new Object[] { StyleSpec.FALSE });
    public static final StyleSpec browserTextItalicFocusedStyle = new StyleSpec(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 16711680, new unnamed.ColorValue(16711680, false), javax.microedition.lcdui.Font.getFont(0, 2, 0), null, null, new short[] { 209 }, new Object[] { StyleSpec.FALSE });
    public static final StyleSpec menuFocusedStyle = new StyleSpec(0, 0, 2, 0, 5, 2, 2, 2, 2, 2, 2049, 16777215, new unnamed.ColorValue(16777215, false), javax.microedition.lcdui.Font.getFont(0, 0, 8), new unnamed.SolidFill(new unnamed.ColorValue(21759, false)), null, new short[] { 227, 149, 148, 147 }, new Object[] { new Integer(15), new Integer(10), new Integer(8), new unnamed.ColorValue(255, false) });
    public static final StyleSpec browserTextBoldItalicFocusedStyle = new StyleSpec(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 16711680, new unnamed.ColorValue(16711680, false), javax.microedition.lcdui.Font.getFont(0, 3, 0), null, null, new short[] { 209 }, new Object[] { StyleSpec.FALSE });
    public static final StyleSpec pageStyleFocusedStyle = new StyleSpec(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 2049, 938674, new unnamed.ColorValue(938674, false), javax.microedition.lcdui.Font.getFont(0, 0, 8), new unnamed.SolidFill(new unnamed.ColorValue(7653887, false)), null, null, null);
    /**
     * Same first twelve ints as inputStyle. It differs in a LineBorder with width 2 instead of 1
     * and in having no key arrays of its own, so it links to no further style.
     */
    public static final StyleSpec inputFocusedStyle = new StyleSpec(10, 10, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, javax.microedition.lcdui.Font.getFont(0, 0, 8), new unnamed.SolidFill(new unnamed.ColorValue(16777215, false)), new unnamed.LineBorder(4362169, 2), null, null);
    public static final StyleSpec browserTextBoldFocusedStyle = new StyleSpec(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 16711680, new unnamed.ColorValue(16711680, false), javax.microedition.lcdui.Font.getFont(0, 1, 0), null, null, new short[] { 209 }, new Object[] { StyleSpec.FALSE });
    /**
     * Declared before mainItemStyle, which links to it under key 292 and would otherwise capture
     * null.
     */
    public static final StyleSpec mainItemPressedStyle = new StyleSpec(0, 0, 0, 0, 3, 0, 0, 0, 0, 0, 2049, 16777215, new unnamed.ColorValue(16777215, false), javax.microedition.lcdui.Font.getFont(0, 1, 8), new unnamed.SolidFill(new unnamed.ColorValue(13295854, false)), null, new short[] { 6, 7, 59, 227 }, new Object[] { "/0%INDEX%.png", new Integer(0), new Integer(239), new Integer(40) });
    public static final StyleSpec browserInputFocusedStyle = new StyleSpec(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 2049, 16777215, new unnamed.ColorValue(16777215, false), javax.microedition.lcdui.Font.getFont(0, 0, 16), null, new unnamed.RoundedBorder(1321040, 2, 10, 10), new short[] { 209 }, new Object[] { StyleSpec.FALSE });
    public static final StyleSpec cityListStyleFocusedStyle = new StyleSpec(0, 0, 0, 0, 10, 1, 1, 1, 1, 1, 2049, 16777215, new unnamed.ColorValue(16777215, false), javax.microedition.lcdui.Font.getDefaultFont(), new unnamed.SolidFill(new unnamed.ColorValue(21759, false)), null, null, null);
    /**
     * Shares its key set and values with menuStyle, differing in its background object and the
     * first four ints. Both link key 1 to the same menuFocusedStyle instance, so a change to that
     * object affects both menus.
     */
    public static final StyleSpec menu1Style = new StyleSpec(0, 4, 0, 4, 0, 0, 0, 0, 0, 0, 2, 2983609, new unnamed.ColorValue(2983609, false), javax.microedition.lcdui.Font.getFont(0, 0, 8), new RectBorder(new unnamed.ColorValue(-1761607936, false), new unnamed.ColorValue(9354199, false), 0), null, new short[] { 58, 1, 16 }, new Object[] { new Integer(65), menuFocusedStyle, new unnamed.ColorValue(13295854, false) });
    /**
     * Each browser text style follows the same pattern: key 209 pairs with FALSE and key 1 with
     * its own focused variant declared above. The focused variants carry only key 209, so the
     * chain stops after one step.
     */
    public static final StyleSpec browserTextBoldItalicStyle = new StyleSpec(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, new unnamed.ColorValue(0, false), javax.microedition.lcdui.Font.getFont(0, 3, 0), null, null, new short[] { 209, 1 }, new Object[] { StyleSpec.FALSE, browserTextBoldItalicFocusedStyle });
    public static final StyleSpec browserTextBoldStyle = new StyleSpec(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, new unnamed.ColorValue(0, false), javax.microedition.lcdui.Font.getFont(0, 1, 0), null, null, new short[] { 209, 1 }, new Object[] { StyleSpec.FALSE, browserTextBoldFocusedStyle });
    /**
     * Links under key 1 to historyListItemFocusedStyle, which is declared above; that focused
     * style has no key arrays of its own.
     */
    public static final StyleSpec historyListItemStyle = new StyleSpec(0, 0, 0, 0, 10, 1, 1, 1, 1, 1, 0, 938674, new unnamed.ColorValue(938674, false), javax.microedition.lcdui.Font.getFont(0, 0, 8), null, null, new short[] { 1 }, new Object[] { historyListItemFocusedStyle });
    public static final StyleSpec browserTextItalicStyle = new StyleSpec(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, new unnamed.ColorValue(0, false), javax.microedition.lcdui.Font.getFont(0, 2, 0), null, null, new short[] { 209, 1 }, new Object[] { StyleSpec.FALSE, browserTextItalicFocusedStyle });
    /**
     * The four icon styles (iconBt, iconDn, iconP, icons) differ only in the key-190 image path.
     * All of them link key 1 to the single browserTextFocusedStyle object, which browserTextStyle
     * also uses.
     */
    public static final StyleSpec iconBtStyle = new StyleSpec(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 1987926, new unnamed.ColorValue(1987926, false), javax.microedition.lcdui.Font.getFont(0, 0, 8), null, null, new short[] { 190, 209, 1 }, new Object[] { "/bt.png", StyleSpec.FALSE, browserTextFocusedStyle });
    /**
     * The only style with two style links: key 1 to mainItemFocusedStyle and key 292 to
     * mainItemPressedStyle. Both must stay declared above this line.
     */
    public static final StyleSpec mainItemStyle = new StyleSpec(0, 0, 0, 0, 3, 0, 0, 0, 0, 0, 2049, 3180217, new unnamed.ColorValue(3180217, false), javax.microedition.lcdui.Font.getFont(0, 1, 8), new unnamed.SolidFill(new unnamed.ColorValue(13295854, false)), null, new short[] { 59, 227, 6, 7, 1, 292 }, new Object[] { new Integer(239), new Integer(40), "/0%INDEX%.png", new Integer(0), mainItemFocusedStyle, mainItemPressedStyle });
    /**
     * Links key 1 to cityListStyleFocusedStyle, which is registered under "cityliststylefocused"
     * and under the short key "8".
     */
    public static final StyleSpec cityListStyle = new StyleSpec(0, 0, 0, 0, 10, 1, 1, 1, 1, 1, 2049, 1987926, new unnamed.ColorValue(1987926, false), javax.microedition.lcdui.Font.getFont(0, 0, 8), null, null, new short[] { 227, 1 }, new Object[] { new Integer(15), cityListStyleFocusedStyle });
    public static final StyleSpec iconDnStyle = new StyleSpec(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 1987926, new unnamed.ColorValue(1987926, false), javax.microedition.lcdui.Font.getFont(0, 0, 8), null, null, new short[] { 190, 209, 1 }, new Object[] { "/dn.png", StyleSpec.FALSE, browserTextFocusedStyle });
    /**
     * Links key 1 to resultListItemFocusedStyle, also reachable through the short key "9".
     */
    public static final StyleSpec resultListItemStyle = new StyleSpec(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 2049, 1987926, new unnamed.ColorValue(1987926, false), javax.microedition.lcdui.Font.getFont(0, 0, 8), null, new LineBorder(21759, 1), new short[] { 227, 1 }, new Object[] { new Integer(15), resultListItemFocusedStyle });
    public static final StyleSpec pageStyle = new StyleSpec(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 2049, 938674, new unnamed.ColorValue(938674, false), javax.microedition.lcdui.Font.getFont(0, 0, 8), null, null, new short[] { 1 }, new Object[] { pageStyleFocusedStyle });
    /**
     * Draws its background with a RoundBorder object where menu1Style uses a RectBorder. The key
     * arrays, and with them the shared menuFocusedStyle link, are otherwise the same.
     */
    public static final StyleSpec menuStyle = new StyleSpec(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2983609, new unnamed.ColorValue(2983609, false), javax.microedition.lcdui.Font.getFont(0, 0, 8), new unnamed.RoundBorder(9354199, 8, 8, 9354199, 0), null, new short[] { 58, 1, 16 }, new Object[] { new Integer(65), menuFocusedStyle, new unnamed.ColorValue(13295854, false) });
    public static final StyleSpec browserTextStyle = new StyleSpec(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 1987926, new unnamed.ColorValue(1987926, false), javax.microedition.lcdui.Font.getFont(0, 0, 8), null, null, new short[] { 209, 1 }, new Object[] { StyleSpec.FALSE, browserTextFocusedStyle });
    /**
     * The unfocused input draws a RoundedBorder of width 1; its focused variant, linked under key
     * 1, uses a different colour number and width 2 with the same corner arguments.
     */
    public static final StyleSpec browserInputStyle = new StyleSpec(0, 0, 0, 0, 2, 2, 2, 2, 2, 2, 2049, 1987926, new unnamed.ColorValue(1987926, false), javax.microedition.lcdui.Font.getFont(0, 0, 8), null, new RoundedBorder(1987926, 1, 10, 10), new short[] { 209, 1 }, new Object[] { StyleSpec.FALSE, browserInputFocusedStyle });
    public static final StyleSpec browserLinkStyle = new StyleSpec(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 255, new unnamed.ColorValue(255, false), javax.microedition.lcdui.Font.getFont(0, 1, 0), null, null, new short[] { 209, 1 }, new Object[] { StyleSpec.FALSE, browserLinkFocusedStyle });
    /**
     * Five key-value pairs. The last links key 1 to inputFocusedStyle, so that style must remain
     * declared above this one.
     */
    public static final StyleSpec inputStyle = new StyleSpec(10, 10, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, javax.microedition.lcdui.Font.getFont(0, 0, 8), new unnamed.SolidFill(new unnamed.ColorValue(16777215, false)), new unnamed.LineBorder(8430519, 1), new short[] { 29, 28, 32, 27, 1 }, new Object[] { StyleSpec.FALSE, new Integer(20), StyleSpec.FALSE, new Integer(214), inputFocusedStyle });
    public static final StyleSpec iconPStyle = new StyleSpec(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 1987926, new unnamed.ColorValue(1987926, false), javax.microedition.lcdui.Font.getFont(0, 0, 8), null, null, new short[] { 190, 209, 1 }, new Object[] { "/p.png", StyleSpec.FALSE, browserTextFocusedStyle });
    public static final StyleSpec iconsStyle = new StyleSpec(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 1987926, new unnamed.ColorValue(1987926, false), javax.microedition.lcdui.Font.getFont(0, 0, 8), null, null, new short[] { 190, 209, 1 }, new Object[] { "/s.png", StyleSpec.FALSE, browserTextFocusedStyle });
    /**
     * Registered under "infostyle", while infoStyle is registered under "info" and infoItemStyle
     * under "infoitemstyle". It builds its own ImageBackground with the same arguments as
     * infoItemStyle's, so the two styles do not share that object.
     */
    public static final StyleSpec infoStyleDef = new StyleSpec(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2049, 0, javax.microedition.lcdui.Font.getFont(0, 0, 8), new unnamed.ImageBackground(16777215, "/v3-D02.png", 24, 0, 0), null, new short[] { 1 }, new Object[] { infoItemStyle });
    /**
     * Links key 1 to resultFocusedStyle. Its key-312 string lists "visible" before "invisible",
     * the reverse of the focused style's string.
     */
    public static final StyleSpec resultStyle = new StyleSpec(0, 0, 0, 0, 5, 1, 1, 1, 1, 1, 2048, 0, javax.microedition.lcdui.Font.getFont(0, 0, 8), null, new LineBorder(7653887, 1), new short[] { 261, 39, 308, 312, 1 }, new Object[] { StyleSpec.TRUE, new FlowLayout(), StyleSpec.TRUE, "visible > invisible", resultFocusedStyle });
    /**
     * Name-to-style table filled in the static block with sixty-one named keys and sixteen short
     * keys. The capacity of 61 is only a starting size, since Hashtable grows as entries are
     * added. The field is package-private, so classes in this package can read or add entries
     * without going through getStyle.
     */
    static final java.util.Hashtable styles = new java.util.Hashtable(61);
    /**
     * These four references start null as static field defaults and are never assigned in this
     * class. Readers must not assume they are set until some caller stores them.
     */
    public static unnamed.Surface currentSurface;
    public static javax.microedition.lcdui.Display display;
    public static javax.microedition.midlet.MIDlet midlet;
    public static TaskThread taskThread;
    /**
     * Blank finals: Java requires the static block to assign each of them exactly once, which it
     * does at its end.
     */
    public static final javax.microedition.lcdui.Command okCommand;
    public static final javax.microedition.lcdui.Command cancelCommand;
    // Names the screens use for existing styles.
    public static final StyleSpec alertStyle = rssDescriptionAlertStyle;
    /**
     * Aliases point to the same objects as their targets, so they carry the targets' labels
     * ("label" and "default"). They are not table keys, so getStyle("point") or getStyle("error")
     * returns null.
     */
    public static final StyleSpec pointStyle = labelStyle;
    public static final StyleSpec errorStyle = defaultStyle;

    // Loads an image resource, returning a cached copy if present and caching it when asked to.
    public static javax.microedition.lcdui.Image loadImage(String path, Object context, boolean cache) throws java.io.IOException {
        // A cache hit is returned whatever the cache flag says. When the table exists, a null path
        // makes Hashtable.get throw NullPointerException before any image is created.
        if(imageCache != null) {
            javax.microedition.lcdui.Image cached = (javax.microedition.lcdui.Image)imageCache.get(path);
            if(cached != null) {
                return cached;
            }
        }

        // Image.createImage throws IOException when the resource is missing. The exception leaves
        // this method before anything is stored, so a failed path is retried on the next call.
        javax.microedition.lcdui.Image image = javax.microedition.lcdui.Image.createImage(path);
        // With cache false, a new Image is created on every call for that path unless another call
        // has already cached it.
        if(cache) {
            // The table is created on first use. clearCache empties it but keeps the object, so
            // this branch runs at most once.
            if(imageCache == null) {
                imageCache = new java.util.Hashtable();
            }

            imageCache.put(path, image);
        }

        return image;
    }

    /**
     * Tries the exact key first, then the lowercased key. For example, "Menu" misses, then "menu"
     * hits menuStyle, and "A" hits pageStyleFocusedStyle directly.
     */
    public static StyleSpec getStyle(String name) {
        StyleSpec style = (StyleSpec)styles.get(name);
        if(style == null) {
            // The fallback only lowercases, so an uppercase short key written in lowercase never
            // matches: "a" misses on the exact try and again as "a". A null name throws
            // NullPointerException on the first Hashtable.get, before this line.
            style = (StyleSpec)styles.get(name.toLowerCase());
        }

        // Returns null when neither form is a key, for example "alert" or "infostyles". Callers
        // must handle that case.
        return style;
    }

    /**
     * Cached images are dropped from the table, but Image objects already returned to callers stay
     * usable. The next loadImage for a path creates the image again.
     */
    public static void clearCache() {
        if(imageCache != null) {
            imageCache.clear();
        }

    }

    static {
        // Each named key is the style's field name in lowercase, with two exceptions:
        // infoItemStyle is registered as "infoitemstyle" and infoStyleDef as "infostyle".
        // Hashtable.put silently replaces an earlier value, so a repeated key would hide the first
        // style without any error.
        styles.put("nowaddress", nowAddressStyle);
        styles.put("browserscreen", browserScreenStyle);
        styles.put("info", infoStyle);
        styles.put("title", titleStyle);
        styles.put("browseroption", browserOptionStyle);
        styles.put("help", helpStyle);
        styles.put("weathertext", weatherTextStyle);
        styles.put("leftcommand", leftCommandStyle);
        styles.put("readyse", readySeStyle);
        styles.put("scrollbar", scrollbarStyle);
        styles.put("browseroptionitem", browserOptionItemStyle);
        styles.put("browser", browserStyle);
        styles.put("historyitembar", historyItemBarStyle);
        styles.put("rssdescriptionalert", rssDescriptionAlertStyle);
        styles.put("labelse", labelSeStyle);
        styles.put("menuitem", menuItemStyle);
        styles.put("default", defaultStyle);
        styles.put("homescreen", homeScreenStyle);
        styles.put("rightcommand", rightCommandStyle);
        styles.put("label", labelStyle);
        styles.put("focused", focusedStyle);
        styles.put("illustrate", illustrateStyle);
        styles.put("invisible", invisibleStyle);
        styles.put("visible", visibleStyle);
        styles.put("smalltext", smallTextStyle);
        styles.put("infoitemstyle", infoItemStyle);
        styles.put("resultfocused", resultFocusedStyle);
        styles.put("historylistitemfocused", historyListItemFocusedStyle);
        styles.put("mainitemfocused", mainItemFocusedStyle);
        styles.put("browserlinkfocused", browserLinkFocusedStyle);
        styles.put("resultlistitemfocused", resultListItemFocusedStyle);
        styles.put("browsertextfocused", browserTextFocusedStyle);
        styles.put("browsertextitalicfocused", browserTextItalicFocusedStyle);
        styles.put("menufocused", menuFocusedStyle);
        styles.put("browsertextbolditalicfocused", browserTextBoldItalicFocusedStyle);
        styles.put("pagestylefocused", pageStyleFocusedStyle);
        styles.put("inputfocused", inputFocusedStyle);
        styles.put("browsertextboldfocused", browserTextBoldFocusedStyle);
        styles.put("mainitempressed", mainItemPressedStyle);
        styles.put("browserinputfocused", browserInputFocusedStyle);
        styles.put("cityliststylefocused", cityListStyleFocusedStyle);
        styles.put("menu1", menu1Style);
        styles.put("browsertextbolditalic", browserTextBoldItalicStyle);
        styles.put("browsertextbold", browserTextBoldStyle);
        styles.put("historylistitem", historyListItemStyle);
        styles.put("browsertextitalic", browserTextItalicStyle);
        styles.put("iconbt", iconBtStyle);
        styles.put("mainitem", mainItemStyle);
        styles.put("cityliststyle", cityListStyle);
        styles.put("icondn", iconDnStyle);
        styles.put("resultlistitem", resultListItemStyle);
        styles.put("pagestyle", pageStyle);
        styles.put("menu", menuStyle);
        styles.put("browsertext", browserTextStyle);
        styles.put("browserinput", browserInputStyle);
        styles.put("browserlink", browserLinkStyle);
        styles.put("input", inputStyle);
        styles.put("iconp", iconPStyle);
        styles.put("icons", iconsStyle);
        styles.put("infostyle", infoStyleDef);
        styles.put("result", resultStyle);
        // Short keys also map to the focused and pressed variants.
        styles.put("0", menuFocusedStyle);
        // Every short key maps to an object that is also registered under a long name, so lookups
        // through either key return the same instance.
        styles.put("1", browserTextBoldItalicFocusedStyle);
        styles.put("2", browserTextBoldFocusedStyle);
        styles.put("3", historyListItemFocusedStyle);
        styles.put("4", browserTextItalicFocusedStyle);
        styles.put("5", browserTextFocusedStyle);
        styles.put("6", mainItemFocusedStyle);
        styles.put("7", mainItemPressedStyle);
        styles.put("8", cityListStyleFocusedStyle);
        styles.put("9", resultListItemFocusedStyle);
        // The letter keys "A" to "F" are uppercase, and getStyle only falls back to lowercase.
        // These keys therefore match only when written in uppercase.
        styles.put("A", pageStyleFocusedStyle);
        styles.put("B", browserInputFocusedStyle);
        styles.put("C", browserLinkFocusedStyle);
        styles.put("D", inputFocusedStyle);
        // "E" maps to infoItemStyle, the style that infoStyleDef links to under key 1, rather than
        // to a style with a focused or pressed name.
        styles.put("E", infoItemStyle);
        styles.put("F", resultFocusedStyle);
        // Each named style's label is set to exactly its long table key, here after construction
        // through the mutable label field. A style fetched by a short key such as "6" reports its
        // long label, "mainitemfocused". The aliases declared above report their targets' labels.
        defaultStyle.label = "default";
        nowAddressStyle.label = "nowaddress";
        browserScreenStyle.label = "browserscreen";
        infoStyle.label = "info";
        titleStyle.label = "title";
        browserOptionStyle.label = "browseroption";
        helpStyle.label = "help";
        weatherTextStyle.label = "weathertext";
        leftCommandStyle.label = "leftcommand";
        readySeStyle.label = "readyse";
        scrollbarStyle.label = "scrollbar";
        browserOptionItemStyle.label = "browseroptionitem";
        browserStyle.label = "browser";
        historyItemBarStyle.label = "historyitembar";
        rssDescriptionAlertStyle.label = "rssdescriptionalert";
        labelSeStyle.label = "labelse";
        menuItemStyle.label = "menuitem";
        homeScreenStyle.label = "homescreen";
        rightCommandStyle.label = "rightcommand";
        labelStyle.label = "label";
        focusedStyle.label = "focused";
        illustrateStyle.label = "illustrate";
        invisibleStyle.label = "invisible";
        visibleStyle.label = "visible";
        smallTextStyle.label = "smalltext";
        infoItemStyle.label = "infoitemstyle";
        resultFocusedStyle.label = "resultfocused";
        historyListItemFocusedStyle.label = "historylistitemfocused";
        mainItemFocusedStyle.label = "mainitemfocused";
        browserLinkFocusedStyle.label = "browserlinkfocused";
        resultListItemFocusedStyle.label = "resultlistitemfocused";
        browserTextFocusedStyle.label = "browsertextfocused";
        browserTextItalicFocusedStyle.label = "browsertextitalicfocused";
        menuFocusedStyle.label = "menufocused";
        browserTextBoldItalicFocusedStyle.label = "browsertextbolditalicfocused";
        pageStyleFocusedStyle.label = "pagestylefocused";
        inputFocusedStyle.label = "inputfocused";
        browserTextBoldFocusedStyle.label = "browsertextboldfocused";
        mainItemPressedStyle.label = "mainitempressed";
        browserInputFocusedStyle.label = "browserinputfocused";
        cityListStyleFocusedStyle.label = "cityliststylefocused";
        menu1Style.label = "menu1";
        browserTextBoldItalicStyle.label = "browsertextbolditalic";
        browserTextBoldStyle.label = "browsertextbold";
        historyListItemStyle.label = "historylistitem";
        browserTextItalicStyle.label = "browsertextitalic";
        iconBtStyle.label = "iconbt";
        mainItemStyle.label = "mainitem";
        cityListStyle.label = "cityliststyle";
        iconDnStyle.label = "icondn";
        resultListItemStyle.label = "resultlistitem";
        pageStyle.label = "pagestyle";
        menuStyle.label = "menu";
        browserTextStyle.label = "browsertext";
        browserInputStyle.label = "browserinput";
        browserLinkStyle.label = "browserlink";
        inputStyle.label = "input";
        iconPStyle.label = "iconp";
        iconsStyle.label = "icons";
        infoStyleDef.label = "infostyle";
        resultStyle.label = "result";
        // The MIDP Command constructor takes a label, a type and a priority. Types 4 and 3 are
        // Command.OK and Command.CANCEL. Because a lower priority number ranks as more important,
        // okCommand is ordered ahead of cancelCommand. The labels are written as Unicode escapes.
        okCommand = new javax.microedition.lcdui.Command("\u786e\u8ba4", 4, 2);
        cancelCommand = new javax.microedition.lcdui.Command("\u53d6\u6d88", 3, 3);
    }
}
