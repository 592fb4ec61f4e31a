/*
 * Renders a file path cell with a context-sensitive border and a text color taken from the file's
 * edit mode, which FileEditorSupport computes from the trimmed value.
 */
package com.install4j.gui.views.editors;

import com.welneria.internal.gui.property2.ConverterCellRenderer;
import com.melmedor.config.ConfigProvider;
import com.jidesoft.grid.ContextSensitiveCellRenderer;

import java.awt.Component;

import javax.swing.JTable;

public class FileEditModeRenderer extends ConverterCellRenderer {
    private ConfigProvider config;
    private ContextSensitiveCellRenderer renderer = new ContextSensitiveCellRenderer();

    public FileEditModeRenderer(ConfigProvider config) {
        this.config = config;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        // An empty value is rendered here only to borrow the border that this renderer gives the
        // cell's current state.
        renderer.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, column);
        setBorder(renderer.getBorder());

        FileEditorSupport.FileEditMode mode = FileEditorSupport.getEditMode(value.toString().trim(), config);
        // Selected rows keep the foreground left by the superclass call.
        if (!isSelected) {
            setForeground(mode.getColor());
        }

        return this;
    }
}
