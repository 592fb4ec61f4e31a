/*
 * Popup cell editor whose popup is a MultipleFilesEditDialog; getEditorCache hands the base class
 * a static weak map of dialogs keyed by installer context.
 */
package com.install4j.gui.views.installer.files;

import com.welneria.internal.gui.OptionDialog;
import com.install4j.gui.views.installer.beanedit.InstallerContext2;
import com.install4j.gui.views.installer.editors.AbstractPopupCellEditor;

import java.util.WeakHashMap;

public class FileEditorProvider extends AbstractPopupCellEditor {
    /**
     * Weak keys let an entry be dropped once its context is no longer referenced elsewhere.
     */
    private static WeakHashMap<InstallerContext2, MultipleFilesEditDialog> cache = new WeakHashMap<>();

    public FileEditorProvider(InstallerContext2 installerContext) {
        super(installerContext, false);
    }

    @Override
    protected WeakHashMap<InstallerContext2, MultipleFilesEditDialog> getEditorCache() {
        return cache;
    }

    /**
     * createEditor delegates here, so a subclass can supply a different files dialog.
     */
    protected MultipleFilesEditDialog createFilesDialog() {
        return new MultipleFilesEditDialog(getOwner());
    }

    @Override
    protected OptionDialog createEditor() {
        return createFilesDialog();
    }
}
