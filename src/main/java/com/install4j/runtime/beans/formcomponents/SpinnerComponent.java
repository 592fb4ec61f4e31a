package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ScriptProperty;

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
}
