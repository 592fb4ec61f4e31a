/*
 * ItemEditor watches the shown item's property changes and sets a modified flag when one arrives.
 * When editing ends, it applies pending changes and tells the owner only if the item changed.
 * setItem moves the listener from the old item to the new one and clears the flag.
 */
package com.welneria.internal.gui.editlist;

import com.welneria.internal.util.XmlSettingsBase;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ItemEditor<E extends XmlSettingsBase> extends EditListEditor<E> implements PropertyChangeListener {
    private boolean modified;

    public ItemEditor(EditList<E> owner) {
        super(owner);
    }

    /**
     * Does nothing here; ValidatedEditList calls it with the invalid item's caption.
     */
    public void setCaption(String caption) {
    }

    @Override
    public void setItem(E item) {
        E oldItem = getItem();
        if (oldItem != null) {
            oldItem.removeChangeListener(this);
        }
        super.setItem(item);
        if (item != null) {
            item.addChangeListener(this);
        }
        // Cleared after the switch, so loading a new item never counts as a change.
        modified = false;
    }

    @Override
    public final void onEditEnd() {
        super.onEditEnd();
        applyChanges();
        if (modified) {
            getOwner().modified();
        }
    }

    protected void applyChanges() {
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Events from a previously shown item are ignored by this identity check.
        if (evt.getSource() == getItem()) {
            modified = true;
        }
    }
}
