/*
 * Declares only fillPolygon among the Nokia interface's drawing members.
 */
package com.nokia.mid.ui;

/**
 * Stand-in for the Nokia UI graphics extension: only the member SmsPurchase calls.
 */
public interface DirectGraphics {
    void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor);
}
