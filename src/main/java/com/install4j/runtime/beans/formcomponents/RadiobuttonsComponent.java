/*
 * Builds one radio button per label inside a BoxLayout panel. HORIZONTAL lays them out along the X
 * axis, and any other axis type along the Y axis. A shared ButtonGroup lets at most one button be
 * selected. The starting selection is read from the variable when it holds an Integer and comes
 * from initiallySelectedIndex otherwise. Each button's listener writes its own index back as an
 * Integer, so the next build reads it again.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ScriptProperty;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * A group of radio buttons; the index of the selected one is saved to a variable.
 */
public class RadiobuttonsComponent extends LeadingLabelComponent {

    private String variableName = "";
    /**
     * The default empty array gives an empty panel and never writes the variable.
     */
    private String[] radioButtonLabels = new String[0];
    /**
     * An index with no matching button, such as -1 or one equal to the label count, leaves every
     * button unselected.
     */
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

    /**
     * The radio buttons lie along the axis. The index of the selected one is saved to the variable,
     * which also gives the initial selection when it is set.
     */
    @Override
    public JComponent createCenterComponent() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, axisType == AxisType.HORIZONTAL ? BoxLayout.X_AXIS : BoxLayout.Y_AXIS));
        panel.setOpaque(false);
        ButtonGroup buttonGroup = new ButtonGroup();
        Object value = getVariableValue(variableName);
        // Only an Integer counts. A variable holding the String "2" falls back to
        // initiallySelectedIndex.
        int selectedIndex = value instanceof Integer ? (Integer)value : initiallySelectedIndex;
        for (int i = 0; i < radioButtonLabels.length; i++) {
            JRadioButton radioButton = new JRadioButton(radioButtonLabels[i]);
            radioButton.setOpaque(false);
            // The selection is set before the listener is attached, so the starting selection does
            // not write the variable.
            radioButton.setSelected(i == selectedIndex);
            // The lambda needs an effectively final copy of the loop index.
            int index = i;
            // The listener fires for both selection and deselection. Moving from button 0 to
            // button 2 therefore writes only 2.
            radioButton.addItemListener(e -> {
                if (radioButton.isSelected()) {
                    setVariableValue(variableName, index);
                }
            });
            buttonGroup.add(radioButton);
            panel.add(radioButton);
        }
        return panel;
    }
}
