/*
 * Mutable pixel width and height, filled by Tools.getWindowSize.
 */
package com.calbetor.lib.base;

public class Size {
    public int width = 0;
    public int height = 0;
}
