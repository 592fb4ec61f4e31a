/*
 * Shows a list of certificate table models in a filterable table selector with the given message
 * and title. The columns come from CertificateColumn, and the constructor passes 1000 and 500 to
 * the base selector.
 */
package com.install4j.gui.views.buildsettings;

import com.welneria.internal.gui.FilterableTableSelector;
import com.welneria.internal.gui.treetable.Column;
import com.install4j.gui.views.jre.certificate.CertificateColumn;
import com.install4j.gui.views.jre.certificate.CertificateTableModel;

import java.awt.Window;
import java.util.List;

public class ListSelectionDialog extends FilterableTableSelector<CertificateTableModel> {
    public ListSelectionDialog(Window owner, List<CertificateTableModel> items, String message, String title) {
        super(owner, items, message, title, 1000, 500);
    }

    @Override
    protected Column[] getColumnDefinitions() {
        // Every CertificateColumn constant becomes a column, in declaration order.
        return CertificateColumn.values();
    }

    @Override
    protected int[] getColumnWidths() {
        return new int[]{0, 1};
    }

}
