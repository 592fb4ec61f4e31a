/*
 * Property sheet for one compiler variable whose main editor is a VariableValueEditor and which
 * adds an Overrides tab after the base tabs. The overrides panel is created in createTabbedPane
 * and added in layoutComponents, so it must exist before layout runs. On every tab change and tab
 * rebuild, refresh2 ends any cell edit in the table. Selecting the Overrides tab or setting a new
 * variable rebuilds the override rows.
 */
package com.install4j.gui.views.compilervariables;

import com.install4j.config.variable.Variable;
import com.install4j.gui.views.variables.editor.AbstractVariablesEditor;
import com.install4j.gui.views.variables.editor.VariablePropertySheet;

public class CompilerVariablesPage extends VariablePropertySheet<Variable, CompilerVariablesView> {
    private OverridesPanel overridesPanel;

    public CompilerVariablesPage(CompilerVariablesRoot parentPanel) {
        super(parentPanel);
    }

    protected VariableValueEditor createValueEditor() {
        return new VariableValueEditor(this);
    }

    @Override
    protected void createTabbedPane() {
        super.createTabbedPane();
        overridesPanel = new OverridesPanel(this);
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();

        addTab(OverridesPanel.OVERRIDES_TITLE, overridesPanel);
    }

    @Override
    protected void onTabChanged() {
        super.onTabChanged();
        // The edit is ended before the selected tab is checked, so a half-typed cell never
        // survives a tab switch.
        overridesPanel.refresh2();
        if (getTabbedPane().getSelectedComponent() == overridesPanel) {
            createTabs();
            overridesPanel.refresh();
        }
    }

    @Override
    public void setValue(Variable value) {
        super.setValue(value);
        overridesPanel.refresh();
    }

    @Override
    public void createTabs() {
        super.createTabs();
        overridesPanel.refresh2();
    }

    protected AbstractVariablesEditor<Variable, CompilerVariablesView> createEditor() {
        return createValueEditor();
    }

}
