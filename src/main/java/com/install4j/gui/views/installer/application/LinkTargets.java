package com.install4j.gui.views.installer.application;

import com.install4j.gui.views.installer.beanedit.PropertyRow;
import com.install4j.gui.views.installer.beanedit.PropertyTreeUtils;
import com.jidesoft.grid.Expandable;
import com.jidesoft.grid.ExpandableRow;

/**
 * Resolves the target of a link row within the tree that holds the link.
 */
public class LinkTargets {

    private LinkTargets() {
    }

    /**
     * Searches the whole tree of the given row, depth first from its top row, for the row whose
     * bean has the target id; returns null if the target is not in the tree.
     */
    public static PropertyRow resolveTarget(String targetId, PropertyRow row) {
        ExpandableRow root = row;
        Expandable parent = root.getParent();
        while (parent instanceof ExpandableRow) {
            root = (ExpandableRow) parent;
            parent = root.getParent();
        }
        return findRow(targetId, root);
    }

    private static PropertyRow findRow(String targetId, ExpandableRow parent) {
        for (PropertyRow child : PropertyTreeUtils.getChildRows(parent)) {
            if (child.getProperty().getId().equals(targetId)) {
                return child;
            }
            PropertyRow found = findRow(targetId, child);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
