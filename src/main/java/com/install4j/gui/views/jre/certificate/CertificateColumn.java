/*
 * Defines the five columns of a certificate table, each backed by a ColumnSpec that sets its
 * title, width, value type and, for the two date columns, a renderer. Rows supply the actual
 * values per column.
 */
package com.install4j.gui.views.jre.certificate;

import java.awt.Component;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import com.welneria.internal.gui.treetable.Column;
import com.welneria.internal.gui.treetable.ColumnSpec;

public enum CertificateColumn implements Column {

    SUBJECT(new ColumnSpec()
            .setTitle("Subject")
            .setWidth(200)
            .setType(String.class)),
    ISSUER(new ColumnSpec()
            .setTitle("Issuer")
            .setWidth(200)
            .setType(String.class)),
    /**
     * Both date columns get their width, type and renderer from dateColumn, so they share the same
     * layout.
     */
    NOT_BEFORE(dateColumn(new ColumnSpec()
            .setTitle("Not Before"))),
    NOT_AFTER(dateColumn(new ColumnSpec()
            .setTitle("Not After"))),
    SERIAL(new ColumnSpec()
            .setTitle("Serial")
            .setWidth(200)
            .setType(String.class));

    private ColumnSpec definition;

    private CertificateColumn(ColumnSpec definition) {
        this.definition = definition;
    }

    @Override
    public ColumnSpec getSpec() {
        return definition;
    }

    /**
     * The enum prints as its column title, so anywhere the constant is shown as text it reads
     * "Subject", "Not Before" and so on.
     */
    @Override
    public String toString() {
        return definition.getTitle();
    }

    private static ColumnSpec dateColumn(ColumnSpec spec) {
        // Width and maximum width are both 120, so date columns do not widen. Rendering is
        // delegated to DateCellRenderer, which is referenced by class.
        spec.setWidth(120).setMaxWidth(120).setType(Date.class).setRenderer(DateCellRenderer.class);
        return spec;
    }

    public static class DateCellRenderer extends DefaultTableCellRenderer {
        private static DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
           // A Date is formatted as yyyy-MM-dd, for example the 5th of March of some year becomes
           // "YYYY-03-05". Any other value, including null, is passed through unchanged.
           if (value instanceof Date) {
               Date d = (Date) value;
               value = sdf.format(d);
            }
            // hasFocus is always passed as false, so a focused date cell is drawn like an
            // unfocused one.
            return super.getTableCellRendererComponent(table, value, isSelected, false, row, column);
        }

    }
}
