/*
 * Records each move of the selector away from a leaf item as a NavigationEdit and replays those
 * edits through navigateTo. navigateTo sets a flag for the length of the selection change, and
 * recordNavigation drops calls made while the flag is set, so stepping back or forward adds no new
 * edit. The selector reports each move with the previously shown item and the new one.
 */
package com.welneria.internal.gui.view;

import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.undo.UndoHistory;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Records navigation between leaf items of a view selector so that it can be walked backward and forward.
 */
public class NavigationHistory extends UndoHistory<NavigationEdit> {
    private ViewSelector viewSelector;

    private boolean navigating;

    public NavigationHistory(ViewSelector viewSelector) {
        this.viewSelector = viewSelector;
    }

    @Override
    @NotNull
    protected Class<NavigationEdit> itemType() {
        return NavigationEdit.class;
    }

    @Override
    @Nls @NotNull
    public String undoDescription() {
        return SwingMessages.getMessage("view.backward.description");
    }

    @Override
    @Nls @NotNull
    public String redoDescription() {
        return SwingMessages.getMessage("view.forward.description");
    }

    /**
     * The finally block clears the flag even if selectItem throws, for example when the item is no
     * longer in the tree, so later moves are still recorded.
     */
    public void navigateTo(ViewItem destination) {
        navigating = true;
        try {
            viewSelector.selectItem(destination);
        } finally {
            navigating = false;
        }
    }

    public void recordNavigation(ViewItem from, ViewItem to) {
        if (navigating) {
            return;
        }
        // Nulls, moves to the same item and moves away from a non-leaf node are dropped; going
        // from a node with children to one of its pages leaves no entry.
        if(to!=null && from!=null && to!=from && isLeafNode(from)){
            NavigationEdit edit = new NavigationEdit(this, from, to);
            addEdit(edit);
        }
    }

    /**
     * An item that is no longer in the tree has no node and counts as non-leaf.
     */
    private boolean isLeafNode(ViewItem item){
        ViewNode node=viewSelector.findNodeFor(item);
        return (node!=null)&&node.isLeaf();
    }
}
