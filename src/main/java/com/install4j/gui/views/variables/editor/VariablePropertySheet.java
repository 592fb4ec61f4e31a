/*
 * Tabbed sheet for one variable with a Value tab and a Description tab. setValue moves this
 * sheet's change listener from the previous variable to the new one and refreshes both tabs. Any
 * property change on the shown variable marks the controller modified. createTabs writes the tabs'
 * edits back into the variable.
 */
package com.install4j.gui.views.variables.editor;

import com.install4j.config.variable.Variable;
import com.install4j.gui.views.tree2.AbstractTabPanel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public abstract class VariablePropertySheet<C extends Variable, T extends AbstractVariablesView> extends AbstractTabPanel<C, T> implements PropertyChangeListener {

    private AbstractVariablesEditor valueEditor;
    private DescriptionEditor descriptionEditor;

    protected VariablePropertySheet(AbstractVariablesPane<C, T> parentPanel) {
        super(parentPanel);
    }

    protected abstract AbstractVariablesEditor<C, T> createValueEditor();

    @Override
    protected void createTabbedPane() {
        super.createTabbedPane();
        this.valueEditor = createValueEditor();
        this.descriptionEditor = new DescriptionEditor(this);
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        addTab("Value", valueEditor);
        addTab("Description", descriptionEditor);
    }

    @Override
    public void setValue(C value) {
        C oldValue = getValue();
        if (oldValue != null) {
            // Detaching from the previous variable stops its later changes from marking the
            // controller modified.
            oldValue.removeChangeListener(this);
        }
        super.setValue(value);
        // A null value throws here, since the listener is added without a check.
        value.addChangeListener(this);
        valueEditor.refresh();
        descriptionEditor.refresh();
    }

    @Override
    public void createTabs() {
        // With no variable loaded nothing is written back; otherwise the value editor and the
        // description are both applied to it.
        if (getValue() != null) {
            valueEditor.refreshValue();
            descriptionEditor.applyDescription();
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Every property change on the shown variable marks the controller modified, whichever
        // property it was.
        getController().markModified();
    }
}
