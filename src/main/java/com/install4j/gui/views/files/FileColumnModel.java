/*
 * A table row whose columns come from FileColumn, created with a default value and the FileEditor
 * that owns it.
 */
package com.install4j.gui.views.files;

import com.welneria.internal.gui.treetable.ValueRow;

public class FileColumnModel extends ValueRow<FileColumn> {

    public FileColumnModel(String defaultValue, FileEditor tableModel) {
        super(defaultValue, tableModel);
    }

    @Override
    protected Class<FileColumn> getEnumClass() {
        return FileColumn.class;
    }
}
