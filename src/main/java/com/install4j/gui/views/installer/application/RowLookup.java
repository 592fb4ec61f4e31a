package com.install4j.gui.views.installer.application;

import com.welneria.internal.gui.treetable.RowTableModel;
import com.install4j.gui.views.installer.beanedit.PropertyRow;

import java.util.List;

/**
 * Finds the row of a bean tree table whose bean has a given id.
 */
public class RowLookup {

    private RowLookup() {
    }

    /**
     * Searches all rows, including those below collapsed rows; returns null if no bean has the id.
     */
    public static PropertyRow findById(String id, RowTableModel model) {
        for (Object row : (List<?>) model.getRows(true)) {
            if (row instanceof PropertyRow && ((PropertyRow) row).getProperty().getId().equals(id)) {
                return (PropertyRow) row;
            }
        }
        return null;
    }
}
