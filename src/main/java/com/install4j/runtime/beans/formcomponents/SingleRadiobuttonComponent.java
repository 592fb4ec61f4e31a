package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ScriptProperty;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.JRadioButton;

/**
 * A radio button that belongs to a group through the variable that it shares with other radio buttons.
 */
public class SingleRadiobuttonComponent extends LeadingLabelComponent implements CoupledComponentsHolder {

    private String variableName = "";
    private String radioButtonLabel = "";
    private boolean initiallySelected;
    private String variableValue = "";
    private ScriptProperty selectionScript;
    private List<String> coupledComponentIds = new ArrayList<>();
    private boolean inverseCoupling;
    private transient JRadioButton radioButton;

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public String getRadioButtonLabel() {
        return radioButtonLabel;
    }

    public void setRadioButtonLabel(String radioButtonLabel) {
        this.radioButtonLabel = radioButtonLabel;
    }

    public boolean isInitiallySelected() {
        return initiallySelected;
    }

    public void setInitiallySelected(boolean initiallySelected) {
        this.initiallySelected = initiallySelected;
    }

    public String getVariableValue() {
        return variableValue;
    }

    public void setVariableValue(String variableValue) {
        this.variableValue = variableValue;
    }

    public ScriptProperty getSelectionScript() {
        return selectionScript;
    }

    public void setSelectionScript(ScriptProperty selectionScript) {
        this.selectionScript = selectionScript;
    }

    public List<String> getCoupledComponentIds() {
        return coupledComponentIds;
    }

    public void setCoupledComponentIds(List<String> coupledComponentIds) {
        this.coupledComponentIds = coupledComponentIds;
    }

    public boolean isInverseCoupling() {
        return inverseCoupling;
    }

    public void setInverseCoupling(boolean inverseCoupling) {
        this.inverseCoupling = inverseCoupling;
    }

    /**
     * Selecting the radio button sets the variable to its value, so the radio buttons that share
     * the variable work as a group.
     */
    @Override
    public JComponent createCenterComponent() {
        radioButton = new JRadioButton(radioButtonLabel);
        radioButton.setOpaque(false);
        Object value = getVariableValue(variableName);
        radioButton.setSelected(value != null ? variableValue.equals(String.valueOf(value)) : initiallySelected);
        radioButton.addItemListener(e -> {
            if (radioButton.isSelected()) {
                setVariableValue(variableName, variableValue);
            }
            updateCoupledComponents();
        });
        return radioButton;
    }

    /**
     * The coupled components are enabled or disabled with the radio button once the form is
     * complete.
     */
    @Override
    public void initialize() {
        super.initialize();
        updateCoupledComponents();
    }

    /**
     * The coupled components are enabled while the radio button is selected, or while it is not
     * selected if the coupling is inverse.
     */
    private void updateCoupledComponents() {
        if (radioButton != null) {
            setFormComponentsEnabled(coupledComponentIds, radioButton.isSelected() != inverseCoupling);
        }
    }
}
