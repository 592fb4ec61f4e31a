/*
 * A FlowLayout whose preferred and minimum sizes account for wrapping: visible components are
 * packed into rows that fit the container's current width, and the reported size is the widest row
 * by the summed row heights, plus insets and gaps. Placement itself is left to FlowLayout; only
 * the size calculations are overridden.
 */
package com.welneria.internal.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class WrapFlowLayout extends FlowLayout {
    public WrapFlowLayout(int align) {
        super(align);
    }

    public WrapFlowLayout(int align, int hgap, int vgap) {
        super(align, hgap, vgap);
    }

    public Dimension preferredLayoutSize(Container target) {
        return computeLayoutSize(target, true);
    }

    public Dimension minimumLayoutSize(Container target) {
        Dimension minimum = computeLayoutSize(target, false);
        // The minimum is made hgap + 1 narrower than the computed size; with hgap 5 that is 6
        // pixels.
        minimum.width -= (getHgap() + 1);
        return minimum;
    }

    private Dimension computeLayoutSize(Container target, boolean preferred) {
        Dimension dim = new Dimension(0, 0);
        synchronized (target.getTreeLock()) {
            int targetWidth = target.getSize().width;

            // A container not yet sized has width 0; treating it as unlimited puts every component
            // on one row.
            if (targetWidth == 0)
                targetWidth = Integer.MAX_VALUE;

            int hgap = getHgap();
            int vgap = getVgap();
            Insets insets = target.getInsets();
            int horizontalInsetsAndGap = insets.left + insets.right + (hgap * 2);
            int maxWidth = targetWidth - horizontalInsetsAndGap;

            dim.width = 0;
            dim.height = 0;
            int rowWidth = 0;
            int rowHeight = 0;

            int nmembers = target.getComponentCount();

            for (int i = 0 ; i < nmembers ; i++) {
                Component m = target.getComponent(i);

                if (m.isVisible()) {
                    Dimension d = preferred ? m.getPreferredSize() : m.getMinimumSize();
                    // A component that would overflow starts a new row; with maxWidth 100, hgap 5
                    // and widths 40, 40, 40 the first row is 85 wide and the third component
                    // starts row two. A first component wider than maxWidth closes an empty row,
                    // adding only a vgap if rows already exist.
                    if (rowWidth + d.width > maxWidth) {
                        addRowSize(dim, rowWidth, rowHeight);
                        rowWidth = 0;
                        rowHeight = 0;
                    }
                    if (rowWidth != 0) {
                        rowWidth += hgap;
                    }
                    rowWidth += d.width;
                    rowHeight = Math.max(rowHeight, d.height);
                }
            }
            // The last row is never closed inside the loop, so it is added here.
            addRowSize(dim, rowWidth, rowHeight);

            dim.width += horizontalInsetsAndGap;
            dim.height += insets.top + insets.bottom + vgap * 2;

            Container scrollPane = SwingUtilities.getAncestorOfClass(JScrollPane.class, target);
            // Inside a scroll pane, once the container is valid, the width is again reduced by
            // hgap + 1.
            if (scrollPane != null && target.isValid()) {
                dim.width -=(hgap + 1);
            }
        }
        return dim;
    }

    /**
     * Rows stack vertically: width is the widest row, and height sums row heights with a vgap
     * between rows but none before the first.
     */
    private void addRowSize(Dimension dim, int rowWidth, int rowHeight) {
        dim.width = Math.max(dim.width, rowWidth);

        if (dim.height > 0) {
            dim.height += getVgap();
        }

        dim.height += rowHeight;
    }

}
