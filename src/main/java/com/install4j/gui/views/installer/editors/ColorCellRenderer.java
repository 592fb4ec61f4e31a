/*
 * Draws a table cell for a color value as a small swatch icon beside the cell's text. The text
 * comes from the superclass renderer, and the converter context it uses is the one shared with
 * LightOrDarkColorConverter. The swatch first paints a light grey checkerboard, so a missing or
 * partly transparent color stays visible. It then fills either a plain rectangle or, for a
 * LightOrDarkColor, two triangles split along the diagonal, and draws a grey border last. The
 * icon's size follows the renderer's current height, so it scales with the row.
 */
package com.install4j.gui.views.installer.editors;

import com.welneria.internal.gui.UiStyles;
import com.install4j.runtime.beans.LightOrDarkColor;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.grid.ContextSensitiveCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JTable;

public class ColorCellRenderer extends ContextSensitiveCellRenderer {
    /**
     * Fill color of the checkerboard squares painted behind every swatch.
     */
    private static final Color GRID_COLOR = new Color(204, 204, 204);
    private static final Color BORDER_COLOR = Color.GRAY;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Lets the superclass set the text, colors and font before the icon is attached to the
        // same component.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // A fresh icon is made for each call, so its color is null unless the value is a Color,
        // and then only the checkerboard and border are painted.
        ColorSwatchIcon colorSwatchIcon = new ColorSwatchIcon();
        if (value instanceof Color) {
            colorSwatchIcon.setColor((Color) value);
        }
        setIcon(colorSwatchIcon);
        setIconTextGap(6);
        putClientProperty("AbstractComboBox.isTableCellRenderer", this);
        return this;
    }

    @Override
    public ConverterContext getConverterContext() {
        // Makes the cell text use the light/dark context, the same context the color editor's
        // converter is tied to.
        return LightOrDarkColorConverter.CONTEXT;
    }

    /**
     * Inner class so its size can read the enclosing renderer's height.
     */
    private class ColorSwatchIcon implements Icon {
        private static final int SWATCH_PADDING = 4;
        private static final double GOLDEN_RATIO = 1.618;
        private static final int CHECKER_STEP = 1;
        private Color color;

        public Color getColor() {
            return color;
        }

        public void setColor(Color color) {
            this.color = color;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            UiStyles.runAntialiased(g, () -> paintSwatch(g, x, y));
        }

        private void paintSwatch(Graphics g, int x, int y) {
            // Insets the swatch by one pixel on every side of the icon area, so the border drawn
            // last fits inside it.
            Rectangle bounds = new Rectangle(x + 1, y + 1, getIconWidth() - 2, getIconHeight() - 2);
            paintCheckerboard(g, bounds);
            if (color != null) {
                // A light/dark pair is shown as two triangles split along the diagonal from lower
                // left to upper right, with the light color drawn second so it covers the shared
                // edge.
                if (color instanceof LightOrDarkColor) {
                    int minX = bounds.x;
                    int maxX = bounds.x + bounds.width;
                    int minY = bounds.y;
                    int maxY = bounds.y + bounds.height;
                    LightOrDarkColor lightOrDarkColor = (LightOrDarkColor) color;
                    // dark color fills the lower right triangle
                    Color darkColor = LightOrDarkColorConverter.nullIfTransparent(lightOrDarkColor.getDarkColor());
                    if (darkColor != null) {
                        g.setColor(darkColor);
                        // Vertices (minX,maxY), (maxX,minY), (maxX,maxY) form the triangle below
                        // the diagonal.
                        g.fillPolygon(new int[]{minX, maxX, maxX, minX}, new int[]{maxY, minY, maxY, maxY}, 4);
                    }
                    // light color fills the upper left triangle
                    Color lightColor = LightOrDarkColorConverter.nullIfTransparent(lightOrDarkColor.getLightColor());
                    if (lightColor != null) {
                        g.setColor(lightColor);
                        // Vertices (minX,minY), (maxX,minY), (minX,maxY) form the triangle above
                        // the diagonal.
                        g.fillPolygon(new int[]{minX, maxX, minX, minX}, new int[]{minY, minY, maxY, minY}, 4);
                    }

                } else {
                    g.setColor(color);
                    g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
                }
            }
            // The border is drawn after the fill so it stays visible over any color.
            g.setColor(BORDER_COLOR);
            g.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
        }

        /**
         * Paints 4-pixel squares (CHECKER_STEP * 4) in alternating rows, skipping every other
         * square. Example with bounds.x = 1 and width 30, so maxX = 31: the first row starts at x
         * = 6 and paints at 6, 14, 22 and 30, and the square at 30 is cut to 1 pixel wide. The
         * next row starts at x = 2.
         */
        private void paintCheckerboard(Graphics g, Rectangle bounds) {
            g.setColor(GRID_COLOR);
            int maxX = bounds.x + bounds.width;
            int maxY = bounds.y + bounds.height;
            boolean widthOdd = false;
            for (int y = bounds.y + 1; y <= maxY ; y += CHECKER_STEP * 4) {
                // The flag flips once per row, so each row's squares are shifted by one square
                // width from the row above, which gives the checker pattern.
                int startX = widthOdd ? bounds.x + 1 : bounds.x + 1 + CHECKER_STEP * 4;
                widthOdd = !widthOdd;
                for (int x = startX; x <= maxX ; x += 2 * CHECKER_STEP * 4) {
                    // Math.min cuts the last square in a row or column so it does not reach past
                    // the swatch bounds.
                    g.fillRect(x, y, Math.min(CHECKER_STEP * 4, maxX - x), Math.min(CHECKER_STEP * 4, maxY - y));
                }
            }
        }

        public int getIconWidth() {
            // Width is the height times 1.618, truncated; a 16-pixel height gives 25.888, so 25
            // pixels.
            return (int) (getIconHeight() * GOLDEN_RATIO);
        }

        public int getIconHeight() {
            // Four pixels less than the renderer's height; for a 20-pixel row this gives 16.
            return ColorCellRenderer.this.getHeight() - SWATCH_PADDING;
        }
    }
}
