/*
 * Edits one ValueVariable using three controls: a drop-down for its value type, a type-specific
 * VariableEditor in valueEditorPanel for its value, and a check box that marks it hidden. refresh
 * copies the variable into the controls, and refreshValue writes the editor's value and the hidden
 * flag back. Picking a different type replaces the value with that type's default argument and
 * rebuilds the editor. If the current value is not empty, the user is asked to confirm first. The
 * updatingValueType flag lets code set the drop-down without its listener reacting.
 */
package com.install4j.gui.views.installervariables;

import com.welneria.internal.gui.ActionChoice;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.WrappedComponent;
import com.install4j.InstallerGui;
import com.install4j.config.variable.ValueVariable;
import com.install4j.config.variable.VariableType;
import com.install4j.gui.views.variables.editor.AbstractVariablesEditor;
import com.install4j.gui.views.variable.editors.VariableEditor;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class VariableEditorPanel extends AbstractVariablesEditor<ValueVariable, InstallerVariablesView> {
    public static final String valueTypeDropDownName = "valueTypeDropDown";
    public static final String hiddenCheckBoxName = "hiddenCheckBox";
    private WrappedComponent<VariableType> valueTypeDropDown;
    private JPanel valueEditorPanel;
    /**
     * Replaced on each type change and null until updateValueEditor first runs, so refreshValue
     * depends on refresh having run.
     */
    private VariableEditor valueEditor;
    private boolean updatingValueType;
    private JCheckBox hiddenCheckBox;

    public VariableEditorPanel(ResponseFileView responseFileView) {
        super(responseFileView);
    }

    @Override
    protected String getTitle() {
        return "Installer variables are replaced at run-time.";
    }

    @Override
    protected String getDescriptionHint() {
        return "Installer variables do not have to be pre-defined, but come into existence whenever an installer variable is assigned at runtime.";
    }

    @Override
    protected String getRowConstraints() {
        return "[][align base]unrel[][grow]";
    }

    @Override
    protected void initState() {
        super.initState();
        this.valueTypeDropDown = new WrappedComponent<>(VariableType.values());
        this.valueTypeDropDown.setName(valueTypeDropDownName);
        this.valueEditorPanel = new JPanel(new MigLayout("insets 0", "[grow, fill]", "[grow, fill]"));
        this.hiddenCheckBox = new JCheckBox("Sensitive information, do not write values to the log file");
        this.hiddenCheckBox.setName(hiddenCheckBoxName);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        this.valueTypeDropDown.getComboBox().addActionListener(this::onActionPerformed);
        // Toggling the check box only marks the panel modified; the flag reaches the variable in
        // refreshValue.
        this.hiddenCheckBox.addActionListener(actionEvent -> this.modified());
    }

    private void onActionPerformed(ActionEvent actionEvent) {
        ValueVariable valueVariable = (ValueVariable) this.getParentValue();
        if (!this.updatingValueType) {
            // Reselecting the type the variable already has changes nothing.
            if (this.valueTypeDropDown.getSelectedValue() != valueVariable.getValueClass()) {
                // The open popup is closed before the confirmation question appears.
                this.valueTypeDropDown.getComboBox().hidePopup();
                // Example: with value "abc", cancelling sets the drop-down back to the variable's
                // current type and leaves the variable unchanged; with an empty value no question
                // is asked.
                if (!valueVariable.getValue().isEmpty() && !InstallerGui.askEnum(this, "Confirm reset", "The current variable value will be lost. Continue?", ActionChoice.PROCEED, ActionChoice.CANCEL, 3).isProceed()) {
                    this.resetValueType();
                    return;
                }

                valueVariable.setValueClass((VariableType) this.valueTypeDropDown.getSelectedValue());
                // The old value is discarded and replaced by the new type's default argument
                // before the editor is rebuilt, so the new editor shows that default.
                valueVariable.setValue(((VariableType) this.valueTypeDropDown.getSelectedValue()).getDefaultArgument());
                this.updateValueEditor();
                this.modified();
            }

        }
    }

    @Override
    protected void addContent() {
        JLabel label = new JLabel("Value type:");
        this.add(label);
        // Gives this label the preferred width of a "Variable value:" label and then locks its
        // size.
        label.setPreferredSize((new JLabel("Variable value:")).getPreferredSize());
        UiStyles.lockSize(label);
        this.add(this.valueTypeDropDown, "growx");
        this.add(this.valueEditorPanel, "newline, spanx, growx");
        this.add(this.hiddenCheckBox, "newline, spanx");
        // An empty transparent panel takes the remaining vertical space through growy, keeping the
        // controls above it at the top.
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        this.add(panel, "newline, growy, spanx");
    }

    @Override
    public void refreshValue() {
        String value = this.valueEditor.getValue();
        ValueVariable variable = (ValueVariable) this.getParentValue();
        // A null editor value leaves the stored value unchanged; the hidden flag is written in
        // every case.
        if (value != null) {
            variable.setValue(value);
        }

        variable.setHidden(this.hiddenCheckBox.isSelected());
    }

    @Override
    public void refresh() {
        // The type is reset first; the listener ignores that change because of the flag, and
        // updateValueEditor then builds the editor for that same type.
        this.resetValueType();
        this.updateValueEditor();
        this.hiddenCheckBox.setSelected(this.getParentValue().isHidden());
    }

    private void updateValueEditor() {
        ValueVariable variable = (ValueVariable) this.getParentValue();
        this.valueEditorPanel.removeAll();
        // A new editor for the variable's current value class replaces the one removed just above.
        this.valueEditor = VariableEditor.create(variable.getValueClass(), this.getParentFrame(), this);
        this.valueEditorPanel.add(this.valueEditor);
        UiStyles.makeBackgroundTransparent(this.valueEditor);
        this.valueEditor.setCurrentValue(variable.getValue());
        // The layout is invalidated and redone because the panel's child component changed.
        this.invalidate();
        this.validate();
        this.revalidate();
    }

    // The flag keeps the drop-down listener from treating this as a user change.
    private void resetValueType() {
        this.updatingValueType = true;
        this.valueTypeDropDown.setSelectedValue(((ValueVariable) this.getParentValue()).getValueClass());
        this.updatingValueType = false;
    }
}
