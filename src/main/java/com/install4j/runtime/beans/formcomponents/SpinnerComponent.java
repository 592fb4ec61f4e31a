/*
 * Base of the spinner components. A subclass supplies the model through createSpinnerModel, and
 * this class wraps it in a JSpinner. The model sets the value type, the range and the start value.
 * The variable is written only when the value changes, not when the spinner is built.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ScriptProperty;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

/**
 * A spinner whose value is saved to a variable.
 */
public abstract class SpinnerComponent extends LeadingLabelComponent {

    private String variableName = "";
    private ScriptProperty valueChangedScript;

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public ScriptProperty getValueChangedScript() {
        return valueChangedScript;
    }

    public void setValueChangedScript(ScriptProperty valueChangedScript) {
        this.valueChangedScript = valueChangedScript;
    }

    /**
     * Called once each time the center component is built.
     */
    protected abstract SpinnerModel createSpinnerModel();

    @Override
    public JComponent createCenterComponent() {
        JSpinner spinner = new JSpinner(createSpinnerModel());
        // Stores the value object unchanged, so its type is whatever the model produces.
        spinner.addChangeListener(e -> setVariableValue(variableName, spinner.getValue()));
        return spinner;
    }
}
