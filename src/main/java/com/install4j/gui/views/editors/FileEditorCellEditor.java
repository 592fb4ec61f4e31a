/*
 * Table cell editor that adds an edit button to the field that already has a chooser button: the
 * FileEditorSupport panel wraps the panel from FileChooserCellEditor. The table is stored on the
 * text field under MEMENTO_PROPERTY so that the text editor dialog can receive it.
 */
package com.install4j.gui.views.editors;

import com.welneria.internal.gui.TextFieldCellEditor2.Validator2;
import com.melmedor.config.ConfigProvider;
import com.melmedor.editors.WizardHost;
import com.install4j.gui.views.installer.editors.InstallerDocumentHost;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;

public class FileEditorCellEditor extends FileChooserCellEditor {
    private FileEditorSupport fileEditor;

    public FileEditorCellEditor(JTextField textField, Validator2 validator, JTable table, WizardHost formContext, FileChooserActions actions, ConfigProvider baseConfig, InstallerDocumentHost frameOwner, EditorFactory.EditorType editorFactory) {
        // autoInit false delays install until fileEditor exists, because install calls
        // createEditorComponent.
        super(textField, validator, table, formContext, actions, false);
        fileEditor = new FileEditorSupport(textField, this, actions, baseConfig, frameOwner, editorFactory);
        textField.putClientProperty(FileEditorSupport.MEMENTO_PROPERTY, table);
        install(textField, validator);
    }

    @Override
    protected JComponent createEditorComponent(JTextField textField) {
        JComponent textFieldComponent = super.createEditorComponent(textField);
        return fileEditor.createPanel(textFieldComponent, false, false);
    }
}
