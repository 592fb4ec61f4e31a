/*
 * Makes the inherited list editable and stores the combo box's current item as a string. An input
 * verifier script is kept as a property.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ScriptProperty;

import javax.swing.JComboBox;

/**
 * An editable drop-down list whose text is saved to a variable.
 */
public class ComboboxComponent extends AbstractListComponent {

    private ScriptProperty inputVerifier;

    public ScriptProperty getInputVerifier() {
        return inputVerifier;
    }

    public void setInputVerifier(ScriptProperty inputVerifier) {
        this.inputVerifier = inputVerifier;
    }

    @Override
    protected boolean isEditableList() {
        return true;
    }

    @Override
    protected Object toVariableValue(JComboBox<String> comboBox) {
        Object item = comboBox.getSelectedItem();
        // With no item the variable gets an empty string, so this method never returns null.
        return item == null ? "" : item.toString();
    }
}
