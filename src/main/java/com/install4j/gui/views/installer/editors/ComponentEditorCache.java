/*
 * Provides a popup cell editor that edits a property as text in a TextPropertyEditor dialog.
 * Dialogs are kept in a static WeakHashMap keyed by the installer context, so cells edited under
 * the same context can share one dialog.
 */
package com.install4j.gui.views.installer.editors;

import com.welneria.internal.gui.OptionDialog;
import com.install4j.gui.views.installer.beanedit.InstallerContext2;

import java.util.WeakHashMap;

public class ComponentEditorCache extends AbstractPopupCellEditor {
    /**
     * Shared by every instance. Weak keys let an entry be dropped once its context is no longer
     * referenced elsewhere.
     */
    private static WeakHashMap<InstallerContext2, TextPropertyEditor> CACHE = new WeakHashMap<InstallerContext2, TextPropertyEditor>();

    public ComponentEditorCache(InstallerContext2 installerContext2) {
        super(installerContext2, false);
    }

    /**
     * Builds the dialog for the owner passed in through the superclass; createEditor routes to
     * this method.
     */
    protected TextPropertyEditor createTextEditor() {
        return new TextPropertyEditor(getOwner());
    }

    @Override
    protected WeakHashMap<InstallerContext2, TextPropertyEditor> getEditorCache() {
        return CACHE;
    }

    @Override
    protected OptionDialog createEditor() { return createTextEditor(); }
}
