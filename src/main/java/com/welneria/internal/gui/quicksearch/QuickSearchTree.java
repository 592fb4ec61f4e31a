/*
 * Tree that takes part in quick search. It supplies node text through SearchMatcher using its own
 * cell renderer, and reports no key condition for any stroke while selection is disabled. It also
 * wraps tooltips from an optional provider as HTML; subclasses supply the provider by overriding
 * getTooltipProvider.
 */
package com.welneria.internal.gui.quicksearch;

import com.welneria.internal.gui.TreeTipProvider;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.busy.BusyTree;
import com.install4j.api.Util;

import java.awt.event.MouseEvent;

import javax.swing.InputMap;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.jetbrains.annotations.Nullable;

public class QuickSearchTree extends BusyTree implements Searchable {

    private boolean selectionDisabled = false;

    public QuickSearchTree(TreeModel model) {
        super(model);
        setBusyState(1);

        if(Util.isMacOS()) {
            // on macOS, left/right arrows select the parent or child node
            InputMap inputMap = getInputMap();
            // Maps both the main and keypad arrow keys.
            inputMap.put(KeyStroke.getKeyStroke("RIGHT"), "selectChild");
            inputMap.put(KeyStroke.getKeyStroke("KP_RIGHT"), "selectChild");
            inputMap.put(KeyStroke.getKeyStroke("LEFT"), "selectParent");
            inputMap.put(KeyStroke.getKeyStroke("KP_LEFT"), "selectParent");
        }
    }

    @Override
    public int getConditionForKeyStroke(KeyStroke ks) {
        // Reports no condition for every stroke while selection is disabled.
        if(selectionDisabled) {
            return -1;
        }
        return super.getConditionForKeyStroke(ks);
    }

    @Override
    public void setSelectionDisabled(boolean selectionDisabled) {
        this.selectionDisabled = selectionDisabled;
    }


    public String getNodeText(TreePath path) {
        // Assumes each node is a DefaultMutableTreeNode; the cast fails otherwise.
        return SearchMatcher.getNodeText((DefaultMutableTreeNode)path.getLastPathComponent(), getCellRenderer(), this);
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        TreeTipProvider tipProvider = getTooltipProvider();
        if(tipProvider != null) {
            TreePath path = getPathForLocation(event.getX(), event.getY());
            if(path != null) {
                // A null tip from the provider is returned as is, skipping the default tooltip.
                // Any other tip gets list tags converted and an <html> prefix so Swing renders it
                // as HTML.
                String tip = tipProvider.getTreeTip(path, getPathBounds(path), event);
                if(tip != null) {
                    tip = UiStyles.convertListTags(tip);
                    if(!tip.startsWith("<html>")) {
                        tip = "<html>" + tip;

                    }
                }
                return tip;
            }
        }
        return super.getToolTipText(event);
    }

    @Nullable
    protected TreeTipProvider getTooltipProvider() {
        // The default has no provider, so tooltips fall back to the tree's standard behaviour.
        return null;
    }
}
