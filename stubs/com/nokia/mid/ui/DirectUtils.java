/*
 * Gives only getDirectGraphics of the Nokia class, which also has createImage methods; each call
 * wraps the Graphics in a new object that offers only fillPolygon.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Stand-in for the Nokia UI extension: fills a polygon with an ARGB colour through
 * Graphics.drawRGB, which blends the alpha.
 */
public class DirectUtils {
    public static DirectGraphics getDirectGraphics(final Graphics graphics) {
        return new DirectGraphics() {
            public void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor) {
                int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = Integer.MIN_VALUE, bottom = Integer.MIN_VALUE;
                for (int i = 0; i < nPoints; i++) {
                    left = Math.min(left, xPoints[xOffset + i]);
                    right = Math.max(right, xPoints[xOffset + i]);
                    top = Math.min(top, yPoints[yOffset + i]);
                    bottom = Math.max(bottom, yPoints[yOffset + i]);
                }
                int width = right - left, height = bottom - top;
                if (width <= 0 || height <= 0) {
                    return;
                }
                int[] pixels = new int[width * height];
                for (int row = 0; row < height; row++) {
                    for (int col = 0; col < width; col++) {
                        // Even-odd rule at the pixel centre, in doubled coordinates to stay in ints.
                        int px = 2 * (left + col) + 1, py = 2 * (top + row) + 1;
                        boolean inside = false;
                        for (int i = 0, j = nPoints - 1; i < nPoints; j = i++) {
                            int xi = 2 * xPoints[xOffset + i], yi = 2 * yPoints[yOffset + i];
                            int xj = 2 * xPoints[xOffset + j], yj = 2 * yPoints[yOffset + j];
                            if ((yi > py) != (yj > py) && px < xi + (long) (xj - xi) * (py - yi) / (yj - yi)) {
                                inside = !inside;
                            }
                        }
                        if (inside) {
                            pixels[row * width + col] = argbColor;
                        }
                    }
                }
                graphics.drawRGB(pixels, 0, width, left, top, width, height, true);
            }
        };
    }
}
