/*
 * Provides a popup cell editor whose dialog is a StringArrayEditor, cached per installer context
 * like the other popup editors.
 */
package com.install4j.gui.views.installer.editors;

import com.welneria.internal.gui.OptionDialog;
import com.install4j.gui.views.installer.beanedit.InstallerContext2;

import java.util.WeakHashMap;

public class StringArrayEditorCache extends AbstractPopupCellEditor {
    /**
     * Static and weakly keyed, so dialogs are shared by every instance and an entry can go once
     * its context is unreferenced.
     */
    private static WeakHashMap<InstallerContext2, StringArrayEditor> CACHE = new WeakHashMap<InstallerContext2, StringArrayEditor>();

    public StringArrayEditorCache(InstallerContext2 installerContext2) {
        super(installerContext2, false);
    }

    @Override
    protected WeakHashMap<InstallerContext2, StringArrayEditor> getEditorCache() {
        return CACHE;
    }

    /**
     * Builds the dialog for the owner given to the superclass; createEditor routes to it.
     */
    protected StringArrayEditor createStringArrayEditor() {
        return new StringArrayEditor(getOwner());
    }

    @Override
    protected OptionDialog createEditor() { return createStringArrayEditor(); }
}
