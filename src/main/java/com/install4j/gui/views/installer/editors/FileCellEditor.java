/*
 * Edits a file path in a property table cell as a text field with a chooser button beside it. For
 * each edit, it reads the row's property, sets whether installer variables are allowed from that
 * property's FileTypeOption, and stores the property on the button so FileChooserHandler can find
 * it when clicked.
 */
package com.install4j.gui.views.installer.editors;

import com.melmedor.editors.WizardHost;
import com.install4j.gui.views.editors.FileChooserButtonSupport;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;

import java.awt.Component;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.JTable;

public class FileCellEditor extends VariableTextCellEditor {
    private FileChooserButtonSupport propertyPanel;

    public FileCellEditor(WizardHost exeProject, FileChooserHandler fileChooserHandler) {
        super(File.class, exeProject);
        // Wraps the text field inherited from the superclass, so the chooser's result and typed
        // text share one field.
        propertyPanel = new FileChooserButtonSupport(_textField, fileChooserHandler);
    }

    public Component getTableCellEditorComponent(JTable table, Object obj, boolean isSelected, int row, int column) {
        // The table's model must be a PropertyTableModel, or the cast fails.
        PropertyTableModel model = (PropertyTableModel) table.getModel();
        Property property = model.getPropertyAt(row);
        // The property's editor context must be a FileTypeOption, or the cast fails.
        setInstallerVariables(((FileTypeOption)property.getEditorContext()).isEmbedded());

        // The superclass component is assumed to be a JPanel holding the text field.
        JPanel panel = (JPanel) super.getTableCellEditorComponent(table, obj, isSelected, row, column);
        // FileChooserHandler reads this client property whenever its own property field is null.
        propertyPanel.getButton().putClientProperty(FileChooserHandler.PROPERTY_KEY, property);
        JPanel buttonPanel = propertyPanel.createButtonPanel(panel, false, false);
        // Focus is set up on the outer panel so that focus handling covers the button as well as
        // the text field.
        setupFocus(buttonPanel);
        return buttonPanel;
    }
}
