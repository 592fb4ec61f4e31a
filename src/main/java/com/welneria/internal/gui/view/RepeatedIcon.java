/*
 * An icon of fixed width that paints a smaller icon at its left and right ends, leaving the space
 * between blank; its height is the inner icon's height. With width 100 and a 16-pixel icon, the
 * copies go at x and x + 84. When ThemeManager.isDark2 is true it paints nothing but keeps its
 * size.
 */
package com.welneria.internal.gui.view;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

import com.welneria.internal.gui.laf.ThemeManager;

public class RepeatedIcon implements Icon {
    private Icon icon;
    private int width;

    public RepeatedIcon(Icon icon, int width) {
        this.icon = icon;
        this.width = width;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        if (!ThemeManager.isDark2()) {
            icon.paintIcon(c, g, x, y);
            icon.paintIcon(c, g, x + getIconWidth() - icon.getIconWidth(), y);
        }
    }

    @Override
    public int getIconWidth() {
        return width;
    }

    @Override
    public int getIconHeight() {
        return icon.getIconHeight();
    }
}
