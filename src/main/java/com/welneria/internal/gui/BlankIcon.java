/*
 * Zero-size-by-default placeholder icon that paints nothing but reports the given width and
 * height, so it reserves that much space wherever Swing lays out an icon; the setters change the
 * reported size afterwards.
 */
package com.welneria.internal.gui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class BlankIcon implements Icon {

    private int width;
    private int height;

    public BlankIcon(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public int getIconHeight() {
        return height;
    }

    @Override
    public int getIconWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Intentionally empty: the icon only occupies space.
     */
    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {

    }
}
