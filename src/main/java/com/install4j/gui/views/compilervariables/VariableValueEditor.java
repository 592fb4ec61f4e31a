/*
 * Main editor for a compiler variable: one labeled text field bound to the variable's value.
 * refresh copies the value into the field and refreshValue writes the field back, and callers
 * choose when each direction runs. The field is created in initState, before addContent places it
 * inside the frame's createComponent wrapper.
 */
package com.install4j.gui.views.compilervariables;

import com.welneria.internal.gui.undo2.UndoableTextField;
import com.install4j.config.variable.Variable;
import com.install4j.gui.views.editors.TextEditListener;
import com.install4j.gui.views.variables.editor.AbstractVariablesEditor;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class VariableValueEditor extends AbstractVariablesEditor<Variable, CompilerVariablesView> {

    public static final String VALUE_TEXT_FIELD_NAME = "valueTextField";
    private JTextField valueField;

    public VariableValueEditor(CompilerVariablesPage parent) {
        super(parent);
    }

    @Override
    protected String getTitle() {
        return "Compiler variables are replaced at build-time and cannot be changed at run-time.";
    }

    @Override
    protected String getDescriptionHint() {
        return "You can override variable values for each media set and override variable values from the install4j ant task.";
    }

    @Override
    protected void initState() {
        super.initState();

        valueField = new UndoableTextField();
        valueField.setName(VALUE_TEXT_FIELD_NAME);

        valueField.putClientProperty("showInsertFilePath", true);
        valueField.putClientProperty("showInsertDirectoryPath", true);
        // The listener's default text is read from the variable each time it is asked for, so it
        // reflects the last committed value rather than the text currently typed in the field.
        TextEditListener textEditListener = new TextEditListener(getParentFrame(), this) {
            @Override
            public String getDefaultText() {
                return VariableValueEditor.this.getParentValue().getValue();
            }
        };
        valueField.addKeyListener(textEditListener);
    }

    @Override
    protected String getRowConstraints() {
        // A content-sized first row followed by a push row keeps the label and field at the top of
        // the panel.
        return "[]push";
    }

    @Override
    protected void addContent() {
        add(new JLabel("Variable value:"));
        add(getParentFrame().createComponent(valueField), "growx");
    }

    @Override
    public void refresh() {
        valueField.setText(getParentValue().getValue());
    }

    @Override
    public void refreshValue() {
        getParentValue().setValue(valueField.getText());
    }
}
