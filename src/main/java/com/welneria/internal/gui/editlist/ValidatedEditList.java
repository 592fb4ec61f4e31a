/*
 * ValidatedEditList checks each item's persistence mode in list order. At the first invalid one,
 * it selects that row, focuses the table, sets the mode's caption on a newly created editor and
 * shows the mode's message, then returns false. It returns true only when every mode is valid.
 * createEditor is narrowed to ItemEditor so setCaption can be called.
 */
package com.welneria.internal.gui.editlist;

import com.welneria.internal.Application2;
import com.welneria.internal.util.PersistenceMode;
import com.welneria.internal.util.XmlSettingsBase;

import java.awt.Component;

public abstract class ValidatedEditList<E extends XmlSettingsBase> extends EditList<E> {
    public ValidatedEditList(Component parent) {
        super(parent);
    }

    public boolean validateItems() {
        // Ends the current edit first, so pending changes are applied before the modes are read.
        clearEditor();
        for (E item : getItems()) {
            PersistenceMode mode = item.getPersistenceMode();
            if (!mode.isValid()) {
                prepareInvalidItem();
                getEditTable().requestFocus();
                // indexOf matches by equality, so the first equal item is the one selected.
                int index = getItems().indexOf(item);
                getEditTable().getSelectionModel().setSelectionInterval(index, index);
                // This is a new editor instance, separate from any editor the table has built for
                // the row.
                createEditor(item).setCaption(mode.getCaption());
                Application2.getInstance().showMessage(this, mode.getMessage(), null, 2);
                return false;
            }
        }
        return true;
    }

    protected void prepareInvalidItem() {
    }

    @Override
    protected abstract ItemEditor<E> createEditor(E item);
}
