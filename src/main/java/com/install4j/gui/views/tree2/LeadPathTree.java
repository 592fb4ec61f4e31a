/*
 * Builds a quick-search tree that keeps the lead selection path inside the range of selected rows.
 */
package com.install4j.gui.views.tree2;

import com.welneria.internal.gui.quicksearch.QuickSearchTree;

import java.util.Arrays;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class LeadPathTree extends QuickSearchTree {
    public LeadPathTree(TreeModel treeModel) {
        super(treeModel);
    }

    /**
     * Clamps the requested lead row to the first or last selected row, whichever side it falls
     * outside. For example, with rows 7, 4 and 5 selected, sorting gives 4..7, so a request for
     * row 2 becomes row 4. A path that is not shown has row -1 and so clamps to the first selected
     * row.
     */
    @Override
    public void setLeadSelectionPath(TreePath leadPath) {
        boolean corrected = false;
        int[] rows = getSelectionRows();
        // With no selection, the requested path is passed through unchanged.
        if (rows != null && rows.length > 0) {
            Arrays.sort(rows);
            int leadRow = getRowForPath(leadPath);
            if (rows[0] > leadRow) {
                leadRow = rows[0];
                corrected = true;
            } else if (rows[rows.length - 1] < leadRow) {
                leadRow = rows[rows.length - 1];
                corrected = true;
            }
            leadPath = getPathForRow(leadRow);
        }
        super.setLeadSelectionPath(leadPath);
        // After a clamp, a later change event is fired with the root path as the old value, so
        // listeners are notified even when the stored lead did not change.
        if (corrected) {
            // force property change
            SwingUtilities.invokeLater(() -> firePropertyChange(LEAD_SELECTION_PATH_PROPERTY, new TreePath(getModel().getRoot()),
                    getLeadSelectionPath()));
        }
    }
}
