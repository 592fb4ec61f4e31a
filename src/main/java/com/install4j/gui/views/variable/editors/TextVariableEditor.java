/*
 * A general text editor for variable values, and the base for the list editors. It uses an
 * undoable text field, which the frame wraps with a selector button unless hasSelectorButton says
 * otherwise. isValidValue checks the text both when focus leaves the field and when getValue reads
 * it. Subclasses override isValidValue to restrict the text.
 */
package com.install4j.gui.views.variable.editors;

import com.welneria.internal.gui.undo2.UndoableTextField;
import com.welneria.internal.util.ModifiedListener;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.editors.TextEditListener;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class TextVariableEditor extends VariableEditor {

    /**
     * The name given to the text field, public so the field can be found by name.
     */
    public static final String TEXT_FIELD_NAME = "valueTextField";
    private JTextField textField;

    public TextVariableEditor(ProjectFrame frame, ModifiedListener listener) {
        super(frame, listener);
    }

    @Override
    protected void setValue(String value) {
        textField.setText(value);
    }

    public String getValue() {
        String value = textField.getText();
        // Invalid text yields null instead of the typed string. The base check accepts everything,
        // so only subclasses that override isValidValue produce null here.
        if (isValidValue(value)) {
            return value;
        }
        return null;
    }

    @Override
    protected JComponent createComponent() {
        if (hasSelectorButton()) {
            // ProjectFrame.createComponent builds the wrapper around the field, and that wrapper
            // is what gets laid out.
            return getFrame().createComponent(textField);
        }
        return textField;
    }

    protected boolean hasSelectorButton() {
        return true;
    }

    @Override
    protected boolean isFillingWidth() {
        return true;
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        textField = new UndoableTextField();
        textField.setName(TEXT_FIELD_NAME);
        // The listener's default text is the value last passed to setCurrentValue.
        textField.addKeyListener(new TextEditListener(getFrame(), this) {
            @Override
            public String getDefaultText() {
                return TextVariableEditor.this.getCurrentValue();
            }
        });
        textField.setInputVerifier(new InputVerifier() {
            @Override
            public boolean verify(JComponent input) {
                // Shows the message, then returns false to keep focus in the field until the text
                // is valid.
                if (!isValidValue(textField.getText())) {
                    showInvalidValueMessage();
                    return false;
                }
                return true;
            }
        });
    }

    protected boolean isValidValue(String value) {
        // The base accepts any text, including empty text.
        return true;
    }
}
