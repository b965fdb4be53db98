/*
 * Stand-in for the Nokia UI API's com.nokia.mid.ui.DirectGraphics, which MicroEmulator lacks.
 * Only fillPolygon with an ARGB colour, drawn with MIDP Graphics: each row of the polygon is
 * filled as a span of ARGB pixels with drawRGB, so the alpha is kept.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectGraphics {
    private final Graphics g;

    DirectGraphics(Graphics g) {
        this.g = g;
    }

    public void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor) {
        int top = Integer.MAX_VALUE, bottom = Integer.MIN_VALUE;
        for (int i = 0; i < nPoints; i++) {
            top = Math.min(top, yPoints[yOffset + i]);
            bottom = Math.max(bottom, yPoints[yOffset + i]);
        }
        top = Math.max(top, g.getClipY());
        bottom = Math.min(bottom, g.getClipY() + g.getClipHeight());
        int clipLeft = g.getClipX(), clipRight = g.getClipX() + g.getClipWidth();
        int[] row = new int[0];
        for (int y = top; y < bottom; y++) {
            // Even-odd crossings of the scanline through the pixel centres.
            double sy = y + 0.5;
            double[] xs = new double[nPoints];
            int n = 0;
            for (int i = 0; i < nPoints; i++) {
                int j = (i + 1) % nPoints;
                double y1 = yPoints[yOffset + i], y2 = yPoints[yOffset + j];
                if ((y1 <= sy) != (y2 <= sy)) {
                    double x1 = xPoints[xOffset + i], x2 = xPoints[xOffset + j];
                    xs[n++] = x1 + (sy - y1) * (x2 - x1) / (y2 - y1);
                }
            }
            java.util.Arrays.sort(xs, 0, n);
            for (int k = 0; k + 1 < n; k += 2) {
                int from = Math.max(clipLeft, (int) Math.ceil(xs[k] - 0.5));
                int to = Math.min(clipRight, (int) Math.ceil(xs[k + 1] - 0.5));
                if (to <= from) {
                    continue;
                }
                if (row.length < to - from) {
                    row = new int[to - from];
                    java.util.Arrays.fill(row, argbColor);
                }
                g.drawRGB(row, 0, to - from, from, y, to - from, 1, true);
            }
        }
    }
}
