package com.install4j.runtime.beans.formcomponents;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * The chooser of the program group of the start menu.
 */
public class ProgramGroupComponent extends SystemFormComponent {

    private String variableName = "";
    private String initialProgramGroup = "";
    private boolean allUsers = true;
    private boolean showWarningIfExists;
    private boolean fillVertical = true;

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public String getInitialProgramGroup() {
        return initialProgramGroup;
    }

    public void setInitialProgramGroup(String initialProgramGroup) {
        this.initialProgramGroup = initialProgramGroup;
    }

    public boolean isAllUsers() {
        return allUsers;
    }

    public void setAllUsers(boolean allUsers) {
        this.allUsers = allUsers;
    }

    public boolean isShowWarningIfExists() {
        return showWarningIfExists;
    }

    public void setShowWarningIfExists(boolean showWarningIfExists) {
        this.showWarningIfExists = showWarningIfExists;
    }

    public boolean isFillVertical() {
        return fillVertical;
    }

    public void setFillVertical(boolean fillVertical) {
        this.fillVertical = fillVertical;
    }

    /**
     * A text field with the name of the program group: the variable value if it is set, the initial
     * program group otherwise. Every change is saved to the variable.
     */
    @Override
    public JComponent createCenterComponent() {
        Object value = getVariableValue(variableName);
        JTextField textField = new JTextField(value != null ? value.toString() : initialProgramGroup);
        addTextChangeListener(textField, () -> setVariableValue(variableName, textField.getText()));
        return textField;
    }
}
