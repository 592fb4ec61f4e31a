package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ScriptProperty;

/**
 * A group of radio buttons; the index of the selected one is saved to a variable.
 */
public class RadiobuttonsComponent extends LeadingLabelComponent {

    private String variableName = "";
    private String[] radioButtonLabels = new String[0];
    private int initiallySelectedIndex;
    private AxisType axisType = AxisType.VERTICAL;
    private ScriptProperty selectionScript;

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public String[] getRadioButtonLabels() {
        return radioButtonLabels;
    }

    public void setRadioButtonLabels(String[] radioButtonLabels) {
        this.radioButtonLabels = radioButtonLabels;
    }

    public int getInitiallySelectedIndex() {
        return initiallySelectedIndex;
    }

    public void setInitiallySelectedIndex(int initiallySelectedIndex) {
        this.initiallySelectedIndex = initiallySelectedIndex;
    }

    public AxisType getAxisType() {
        return axisType;
    }

    public void setAxisType(AxisType axisType) {
        this.axisType = axisType;
    }

    public ScriptProperty getSelectionScript() {
        return selectionScript;
    }

    public void setSelectionScript(ScriptProperty selectionScript) {
        this.selectionScript = selectionScript;
    }
}
