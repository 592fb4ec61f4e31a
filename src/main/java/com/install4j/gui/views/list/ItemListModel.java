/*
 * List model for an item list panel in which row 0 is a fixed "new item" entry and row i shows
 * item i - 1 of the subclass's data. Each public operation calls the matching abstract hook with
 * the index shifted down by one, then fires the list event on the unshifted row and updates
 * selection and the frame's modified flag through the owning panel.
 */
package com.install4j.gui.views.list;

import com.welneria.internal.gui.ProgressDialogs;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.YesNo;
import com.install4j.InstallerGui;
import com.install4j.config.CustomIdItem;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.editors.CustomIdDialog;

import java.util.concurrent.Callable;

import javax.swing.AbstractListModel;

public abstract class ItemListModel<E extends CustomIdItem> extends AbstractListModel implements CustomIdDialog.CustomIdValidator {

    private ItemListPanel owner;

    protected ItemListModel(ItemListPanel owner) {
        this.owner = owner;
    }

    public void insertItem() {
        if (canAddItem()) {
            // Fires and selects the last row, getSize() - 1, so the added item shows at the end.
            int index = getSize() - 1;
            fireIntervalAdded(this, index, index);
            owner.selectIndex(index);
        }
    }

    public void refresh() {
        if (getSize() > 0) {
            fireContentsChanged(this, 0, getSize() - 1);
        }
    }

    public void refreshItem(int index) {
        detachItem(index - 1);
        fireContentsChanged(this, index, index);
    }

    public void refreshItemAt(int index) {
        shiftItem(index - 1);
        fireContentsChanged(this, index, index);
    }

    public void deleteItem(int index) {
        if (index == 0) {
            throw new RuntimeException("index 0 cannot be deleted");
        }
        if (!InstallerGui.askEnum(owner.getFrame(), "Confirm delete", "Really delete " + owner.getItemName() + " '" + itemName(index - 1) + "' ?", YesNo.YES, YesNo.NO, 3).isYes()) {
            return;
        }
        boolean b = removeItem(index - 1);
        if (b) {
            fireIntervalRemoved(this, index, index);
            getFrame().setModified(true);
            // Selects the row that now sits at the deleted position, or the new last row: deleting
            // row 3 of 4 selects row 2, deleting row 1 of 4 selects row 1.
            owner.selectIndex(Math.min(getSize() - 1, index));
        }
    }

    public void copyItem(int index) {
        if (index == 0) {
            throw new RuntimeException("index 0 cannot be copied");
        }
        boolean b = duplicateItem(index - 1);
        if (b) {
            int newIndex;
            newIndex = getSize() - 1;
            fireIntervalAdded(this, newIndex, newIndex);
            owner.selectIndex(newIndex);
            getFrame().setModified(true);
        }
    }

    public boolean moveItem(int from, int to, boolean after) {
        // A non-after move onto its own row is a no-op that still reports success.
        if (after || from != to) {
            boolean moved = moveItemTo(from - 1, to - 1, after);
            if (moved) {
                if (!after) {
                    fireIntervalRemoved(this, from, from);
                }
                // Example: moveItem(2, 4, false) fires removal of row 2, addition at row 4 and
                // selects 4; with after true no removal is fired and row 5 is selected.
                int selectIndex = to;
                if (after) {
                    selectIndex++;
                }
                fireIntervalAdded(this, to, to);
                owner.selectIndex(selectIndex);
                getFrame().setModified(true);
            }
            return moved;
        }
        return true;
    }

    protected abstract String itemName(int index);
    protected abstract boolean canAddItem();
    protected abstract void detachItem(int index);
    protected abstract boolean removeItem(int index);
    protected abstract boolean duplicateItem(int index);
    protected abstract boolean shiftItem(int index);
    protected abstract boolean moveItemTo(int from, int to, boolean after);

    // index 0 is the "new item" entry, which has no item behind it
    public E getItem(int index) {
        if (index != 0) {
            throw new RuntimeException("ItemListModel can only handle index 0");
        }
        return null;
    }

    public void replaceRange(int start, int end) {
        // Both ranges start at 1 to skip the new-item row: replaceRange(2, 4) removes rows 1-3 and
        // adds rows 1-5.
        fireIntervalRemoved(this, 1, start + 1);
        fireIntervalAdded(this, 1, end + 1);
    }

    protected ItemListPanel getView() {
        return owner;
    }

    protected String copyName(String name) {
        // Tries "Copy of X", then "Copy (2) of X", "Copy (3) of X" and so on until isUniqueName
        // accepts one.
        String newName =  "Copy of " + name;
        if (!isUniqueName(newName, null)) {
            int i = 2;
            do {
                newName = "Copy (" + i++ + ") of " + name;
            } while (!isUniqueName(newName, null));
        }
        return newName;
    }

    protected String uniqueName(String name) {
        String newName = name;
        if (!isUniqueName(newName, null)) {
            int i = 2;
            do {
                // Produces "X", then "X (2)", "X (3)" and so on until the name is unique.
                newName = name + " (" + i++ + ")";
            } while (!isUniqueName(newName, null));
        }
        return newName;
    }

    protected ProjectFrame getFrame() {
        return owner.getFrame();
    }

    protected <T> T runWithProgress(Callable<T> callable, String title) {
        // Without a display the callable runs directly and any exception it throws is rethrown
        // wrapped in a RuntimeException.
        if (UiStyles.isHeadless()) {
            try {
                return callable.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } else {
            return ProgressDialogs.runWithProgressLogged(callable, title, getFrame());
        }
    }

    @Override
    public Object getElementAt(int index) {
        // The list sees null for row 0, which ListItemRenderer draws as the new-item entry.
        return getItem(index);
    }
}
