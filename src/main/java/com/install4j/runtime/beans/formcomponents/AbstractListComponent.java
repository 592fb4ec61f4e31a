/*
 * Builds a combo box from the configured entries and keeps its selection in a named variable.
 * Subclasses decide through isEditableList whether the user can type, and through toVariableValue
 * what a selection stores. When the box is created, a set variable chooses the selection,
 * otherwise initiallySelectedIndex does. Each later action event writes the new value back.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ScriptProperty;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * A list of entries from which the user selects.
 */
public abstract class AbstractListComponent extends LeadingLabelComponent {

    private String variableName = "";
    private String[] listEntries = new String[0];
    /**
     * Zero by default. An index outside 0 to length minus 1 is ignored, leaving the combo box's
     * own default selection.
     */
    private int initiallySelectedIndex;
    private boolean fillHorizontal;
    private ScriptProperty selectionChangedScript;

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public String[] getListEntries() {
        return listEntries;
    }

    public void setListEntries(String[] listEntries) {
        this.listEntries = listEntries;
    }

    public int getInitiallySelectedIndex() {
        return initiallySelectedIndex;
    }

    public void setInitiallySelectedIndex(int initiallySelectedIndex) {
        this.initiallySelectedIndex = initiallySelectedIndex;
    }

    public boolean isFillHorizontal() {
        return fillHorizontal;
    }

    public void setFillHorizontal(boolean fillHorizontal) {
        this.fillHorizontal = fillHorizontal;
    }

    public ScriptProperty getSelectionChangedScript() {
        return selectionChangedScript;
    }

    public void setSelectionChangedScript(ScriptProperty selectionChangedScript) {
        this.selectionChangedScript = selectionChangedScript;
    }

    protected abstract boolean isEditableList();

    /**
     * The value that the selection saves to the variable.
     */
    protected abstract Object toVariableValue(JComboBox<String> comboBox);

    /**
     * An index in the variable selects that entry and any other value is shown as the selected
     * item. Without a variable value the initially selected entry is selected.
     */
    @Override
    public JComponent createCenterComponent() {
        JComboBox<String> comboBox = new JComboBox<>(listEntries);
        comboBox.setEditable(isEditableList());
        Object value = getVariableValue(variableName);
        // An Integer inside the entry range is used as an index, so 2 with five entries selects
        // the third entry. An Integer such as 7 with five entries falls through to the next branch
        // and is passed to setSelectedItem as the text "7".
        if (value instanceof Integer && (Integer)value >= 0 && (Integer)value < listEntries.length) {
            comboBox.setSelectedIndex((Integer)value);
        } else if (value != null) {
            comboBox.setSelectedItem(String.valueOf(value));
        } else if (initiallySelectedIndex >= 0 && initiallySelectedIndex < listEntries.length) {
            comboBox.setSelectedIndex(initiallySelectedIndex);
        }
        // The listener is added only after the initial selection, so selecting from the variable
        // or the initial index above does not write back to the variable.
        comboBox.addActionListener(e -> setVariableValue(variableName, toVariableValue(comboBox)));
        return comboBox;
    }
}
