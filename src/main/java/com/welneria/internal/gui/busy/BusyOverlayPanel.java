/*
 * Paints the owner's target component as an overlay image. It first fills the background and
 * paints the optional overlay component, then draws the target through a renderer pane. The target
 * is shifted by an offset, so a heavyweight window can show just a slice. configure must run
 * before painting, since paintComponent and the border read the size it stores. The border draws
 * bracket-shaped marks only on sides with a nonzero extent.
 */
package com.welneria.internal.gui.busy;

import com.install4j.runtime.beans.LazyUiManagerColor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.AbstractBorder;

class BusyOverlayPanel extends JPanel {
    protected boolean bordered = false;
    /**
     * add is overridden to do nothing, so when CellRendererPane.paintComponent tries to adopt the
     * target, the target stays in its real parent.
     */
    protected CellRendererPane rendererPane = new CellRendererPane() {
        public Component add(Component comp) {
            return comp;
        }
    };

    protected BusyOverlayOwner owner;
    protected int left;
    protected int right;
    protected int top;
    protected int bottom;
    /**
     * Shift applied while painting the target and the border, set by BusyOverlay for the
     * heavyweight slice.
     */
    protected int offsetX;
    protected int offsetY;
    protected Dimension size;

    public BusyOverlayPanel(BusyOverlayOwner owner) {
        add(rendererPane);
        this.owner = owner;
    }

    private class OverlayBorder extends AbstractBorder {
        private final Color color;

        private OverlayBorder() {
            // The color is fixed when the border is created, which happens on each configure call;
            // null falls back to dark gray.
            Color borderColor = getBorderColor();
            if (borderColor == null)
                borderColor = Color.DARK_GRAY;
            this.color = borderColor;
        }

        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
        {
            // Translating by offsetX keeps the marks lined up with the shifted target, and the
            // stored size, not the component's bounds, sets their extent.
            g.translate(x + offsetX, y);

            g.setColor(color);

            if (left > 0)
            {
                // Left mark: a tick of length left along the top, a full-height line at x 0 and a
                // matching tick at the bottom; the other sides follow the same pattern.
                g.fillRect(0, 0, left, 1);
                g.fillRect(0, 0, 1, size.height);
                g.fillRect(0, size.height - 1, left, 1);
            }
            if (right > 0)
            {
                g.fillRect(size.width - right, 0, right, 1);
                g.fillRect(size.width - 1, 0, 1, size.height);
                g.fillRect(size.width - right, size.height - 1, right, 1);
            }
            if (top > 0)
            {
                g.fillRect(0, 0, 1, top);
                g.fillRect(0, 0, size.width, 1);
                g.fillRect(size.width - 1, 0, 1, top);
            }
            if (bottom > 0)
            {
                g.fillRect(0, size.height - bottom, 1, bottom);
                g.fillRect(0, size.height - 1, size.width, 1);
                g.fillRect(size.width - 1, size.height - bottom, 1, bottom);
            }

            g.translate(-x - offsetX, -y);
        }

        public boolean isBorderOpaque()
        {
            return false;
        }

        public Insets getBorderInsets(Component c)
        {
            return getBorderInsets(c, null);
        }

        public Insets getBorderInsets(Component c, Insets insets)
        {
            if (insets == null) {
                insets = new Insets(0, 0, 0, 0);
            }
            // A side gets one pixel only when bordered is set and its extent is nonzero; with
            // bordered at its default false, every inset is zero.
            if (bordered) {
                insets.top = top > 0 ? 1 : 0;
                insets.left = left > 0 ? 1 : 0;
                insets.bottom = bottom > 0 ? 1 : 0;
                insets.right = right > 0 ? 1 : 0;
            } else {
                insets.top = 0;
                insets.left = 0;
                insets.bottom = 0;
                insets.right = 0;
            }
            return insets;
        }
    }

    public void configure(Dimension size,
                          int left,
                          int right,
                          int top,
                          int bottom) {
        this.size = size;
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        // The border is set first so getInsets below reflects it. Each nonzero side is then
        // widened by its inset, e.g. left 5 with a 1-pixel left inset becomes 6, while a zero side
        // stays zero and draws no mark.
        setBorder(new OverlayBorder());

        Insets insets = getInsets();
        if (left > 0) {
            this.left += insets.left;
        }
        if (right > 0) {
            this.right += insets.right;
        }
        if (top > 0) {
            this.top += insets.top;
        }
        if (bottom > 0) {
            this.bottom += insets.bottom;
        }
    }

    public Dimension getPreferredSize() {
        // Sized like the target, so the overlay matches what it copies.
        return owner.getTarget().getPreferredSize();
    }

    public void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    protected void paintComponent(Graphics g) {
        Component comp = owner.getTarget();
        if (comp != null) {

            // Background and overlay are painted before the translation, so the offset does not
            // move them.
            paintOverlay(g);

            g.translate(offsetX, offsetY);

            Insets insets = getInsets();
            // The target is resized to the stored size minus insets and validated, so its layout
            // is current before it is painted at the inset origin.
            comp.setBounds(0, 0, size.width - insets.left - insets.right, size.height - insets.top - insets.bottom);
            comp.validate();
            rendererPane.paintComponent(g, comp, this, insets.left, insets.top, comp.getWidth(), comp.getHeight(), true);

            g.translate(-offsetX, -offsetY);
        }
    }

    protected void paintOverlay(Graphics g) {
        g.setColor(owner.getBackgroundColor());
        // Leaves a one-pixel unfilled margin on each side.
        g.fillRect(1, 1, getWidth() - 2, getHeight() - 2);
        JComponent component = owner.getOverlay();
        if (component != null) {
            // The overlay component is given this panel's bounds and painted straight onto the
            // same graphics without being added to any container.
            component.setBounds(getBounds());
            component.paint(g);
        }
    }

    protected Color getBorderColor() {
        // Protected, so a subclass can supply a different color.
        return new LazyUiManagerColor("controlHighlight");
    }
}
