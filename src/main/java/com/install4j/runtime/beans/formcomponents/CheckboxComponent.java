package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ScriptProperty;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * A check box whose state is saved to a variable.
 */
public class CheckboxComponent extends LeadingLabelComponent implements CoupledComponentsHolder {

    private String variableName = "";
    private String checkboxText = "";
    private boolean initiallySelected;
    private ScriptProperty selectionScript;
    private List<String> coupledComponentIds = new ArrayList<>();
    private boolean inverseCoupling;
    private transient JCheckBox checkBox;

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public String getCheckboxText() {
        return checkboxText;
    }

    public void setCheckboxText(String checkboxText) {
        this.checkboxText = checkboxText;
    }

    public boolean isInitiallySelected() {
        return initiallySelected;
    }

    public void setInitiallySelected(boolean initiallySelected) {
        this.initiallySelected = initiallySelected;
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
     * The check box shows the variable if it is set and the initial selection otherwise; each change
     * is saved to the variable.
     */
    @Override
    public JComponent createCenterComponent() {
        checkBox = new JCheckBox(checkboxText);
        checkBox.setOpaque(false);
        Object value = getVariableValue(variableName);
        checkBox.setSelected(value instanceof Boolean ? (Boolean)value : initiallySelected);
        checkBox.addItemListener(e -> {
            setVariableValue(variableName, checkBox.isSelected());
            updateCoupledComponents();
        });
        return checkBox;
    }

    /**
     * The coupled components are enabled or disabled with the check box once the form is complete.
     */
    @Override
    public void initialize() {
        super.initialize();
        updateCoupledComponents();
    }

    /**
     * The coupled components are enabled while the check box is selected, or while it is not
     * selected if the coupling is inverse.
     */
    private void updateCoupledComponents() {
        if (checkBox != null) {
            setFormComponentsEnabled(coupledComponentIds, checkBox.isSelected() != inverseCoupling);
        }
    }
}
