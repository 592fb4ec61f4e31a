// Stand-in for JIDE Grids' CellStyle (commercial, not on Maven Central): colours and font style that
// a table applies to the component of a rendered cell.
package com.jidesoft.grid;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

public class CellStyle {
    private Color foreground;
    private Color background;
    private int fontStyle = -1;

    public Color getForeground() {
        return foreground;
    }

    public void setForeground(Color foreground) {
        this.foreground = foreground;
    }

    public Color getBackground() {
        return background;
    }

    public void setBackground(Color background) {
        this.background = background;
    }

    /** A Font style (Font.BOLD, ...), or -1 to keep the renderer's font. */
    public int getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(int fontStyle) {
        this.fontStyle = fontStyle;
    }

    public void applyTo(Component component, boolean selected) {
        if (foreground != null && !selected) {
            component.setForeground(foreground);
        }
        if (background != null && !selected) {
            component.setBackground(background);
        }
        Font font = component.getFont();
        if (fontStyle >= 0 && font != null && font.getStyle() != fontStyle) {
            component.setFont(font.deriveFont(fontStyle));
        }
    }
}
