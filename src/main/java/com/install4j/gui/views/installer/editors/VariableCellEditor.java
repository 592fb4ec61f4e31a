/*
 * File cell editor whose table cell component is wrapped by a FileEditorSupport built on the
 * inherited text field. Each time editing starts, the chooser is pointed at the row's property and
 * a new wrapper panel is built around the superclass's panel.
 */
package com.install4j.gui.views.installer.editors;

import com.melmedor.config.ConfigProvider;
import com.melmedor.editors.WizardHost;
import com.install4j.gui.views.editors.EditorFactory;
import com.install4j.gui.views.editors.FileEditorSupport;
import com.jidesoft.grid.PropertyTableModel;

import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTable;

public class VariableCellEditor extends FileCellEditor {
    private FileEditorSupport editorSupport;

    public VariableCellEditor(WizardHost wizardHost, FileChooserHandler chooser, ConfigProvider configContext, InstallerDocumentHost owner, EditorFactory.EditorType editorType) {
        super(wizardHost, chooser);
        editorSupport = new FileEditorSupport(_textField, this, chooser, configContext, owner, editorType);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // The table model must be a PropertyTableModel, and the support's chooser a
        // FileChooserHandler, or the casts on the next line throw.
        JPanel panel = (JPanel)super.getTableCellEditorComponent(table, value, isSelected, row, column);
        ((FileChooserHandler)editorSupport.getChooser()).setProperty(((PropertyTableModel)table.getModel()).getPropertyAt(row));
        JPanel fileEditor = editorSupport.createPanel(panel, false, false);
        // Focus on the wrapped panel is passed on to the text field.
        setupFocus(fileEditor);
        return fileEditor;
    }
}
