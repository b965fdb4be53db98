/*
 * Stand-in for the Nokia UI API's com.nokia.mid.ui.DirectUtils, which MicroEmulator lacks.
 * It holds only the call the app makes: a DirectGraphics over a MIDP Graphics.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils {
    public static DirectGraphics getDirectGraphics(Graphics g) {
        return new DirectGraphics(g);
    }
}
