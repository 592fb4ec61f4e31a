/*
 * Concrete file list editor with only the FILE column: FILE serves as both default and title
 * column, new rows are FileColumnModel instances tied to this editor, and file cells may show
 * installer runtime variables.
 */
package com.install4j.gui.views.files;

import com.welneria.internal.gui.treetable.Column;
import com.welneria.internal.gui.treetable.ValueRow;
import com.melmedor.editors.WizardHost;
import com.install4j.gui.views.editors.FileChooserActions;

import org.jetbrains.annotations.NotNull;

public class FileEditor extends MultiFileEditor {

    public FileEditor(WizardHost owner, FileChooserActions context) {
        super(owner, context);
    }

    @Override
    public Column[] getColumns() {
        return FileColumn.values();
    }

    @NotNull
    protected FileColumn defaultColumn() {
        return FileColumn.FILE;
    }

    protected FileColumnModel newColumnModel(String defaultValue) {
        return new FileColumnModel(defaultValue, this);
    }

    /**
     * Returning true makes MultiFileEditor mark each file cell's text field to show installer
     * runtime variables.
     */
    @Override
    protected boolean allowsVariables() {
        return true;
    }

    @Override
    @NotNull
    protected Column titleColumn() {
        return defaultColumn();
    }

    @Override
    protected ValueRow newRow(String defaultValue) {
        return newColumnModel(defaultValue);
    }
}
