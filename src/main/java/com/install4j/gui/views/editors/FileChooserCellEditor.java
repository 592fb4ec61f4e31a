/*
 * Table cell editor whose text field is shown with a chooser button beside it. The panel from
 * TextCellEditor is wrapped by the button support, with focus confined to the text field and the
 * button's enabled state following the field.
 */
package com.install4j.gui.views.editors;

import com.welneria.internal.gui.TextFieldCellEditor2.Validator2;
import com.melmedor.editors.WizardHost;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

public class FileChooserCellEditor extends TextCellEditor {
    private FileChooserButtonSupport chooserSupport;

    public FileChooserCellEditor(JTextField textField, Validator2 validator, JTable table, WizardHost formContext, FileChooserActions actions) {
        this(textField, validator, table, formContext, actions, true);
    }

    /**
     * Passes false to TextCellEditor so install runs only after chooserSupport exists;
     * subclasses passing autoInit false must call install themselves.
     */
    protected FileChooserCellEditor(JTextField textField, Validator2 validator, JTable table, WizardHost formContext, FileChooserActions actions, boolean autoInit) {
        super(textField, validator, table, formContext, false);
        // This must exist before install runs, because install builds the editor component through
        // createEditorComponent, which uses it.
        chooserSupport = new FileChooserButtonSupport(textField, actions);
        if (autoInit) {
            install(textField, validator);
        }
    }

    @Override
    protected JComponent createEditorComponent(JTextField textField) {
        JComponent panel = super.createEditorComponent(textField);
        JPanel buttonPanel = chooserSupport.createButtonPanel(panel, false, true);
        return buttonPanel;
    }
}
