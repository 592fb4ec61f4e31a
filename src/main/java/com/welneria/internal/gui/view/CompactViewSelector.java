/*
 * A selector variant whose content is the bare navigation tree, with no scroll pane or bottom icon
 * layer, and whose minimum and maximum sizes both equal its preferred size, so layouts can neither
 * stretch nor shrink it.
 */
package com.welneria.internal.gui.view;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.tree.DefaultTreeModel;

public class CompactViewSelector extends ViewSelector {
    /**
     * The icon argument is ignored, since createContent here returns the tree alone.
     */
    public CompactViewSelector(int width) {
        super(width, null);
    }

    @Override
    protected JComponent createContent(Icon bottomIcon) {
        return getTree();
    }

    @Override
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    @Override
    public Dimension getMaximumSize() {
        return getPreferredSize();
    }

    /**
     * Same tree as the base class, except that each view is drawn with an empty border.
     */
    @Override
    protected ViewSelectorTree createTree(DefaultTreeModel treeModel) {
        return new ViewSelectorTree(treeModel, this) {
            @Override
            protected Border getViewBorder() {
                return BorderFactory.createEmptyBorder();
            }
        };
    }
}
