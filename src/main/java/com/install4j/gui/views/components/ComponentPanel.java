/*
 * Editor card for a single installation component, with four tabs: Files, Options, Description and
 * Dependencies. Each tab edits the component node held by the base tab panel. setValue stores the
 * node and then refreshes every tab, and createTabs writes the description tab back to the node
 * when a value is present.
 */
package com.install4j.gui.views.components;

import com.install4j.config.component.ComponentNode;
import com.install4j.gui.views.tree2.AbstractTabPanel;
import com.install4j.gui.views.components.editors.ComponentDescriptionPanel;
import com.install4j.gui.views.components.editors.ComponentOptionsPanel;
import com.install4j.gui.views.components.editors.DependenciesPanel;
import com.install4j.gui.views.components.editors.FilesPanel;

public class ComponentPanel extends AbstractTabPanel<ComponentNode,ComponentTree> {

    private FilesPanel filesPanel;
    private ComponentOptionsPanel optionsPanel;
    private ComponentDescriptionPanel descriptionPanel;
    private DependenciesPanel dependenciesPanel;

    public ComponentPanel(ComponentSelectionPanel parentController) {
        super(parentController);
    }

    @Override
    public void setValue(ComponentNode newValue) {
        // Store the node before the refreshes, since each tab reads it back through its parent
        // value.
        super.setValue(newValue);
        filesPanel.refresh();
        optionsPanel.refresh();
        descriptionPanel.refresh();
        dependenciesPanel.refresh();
    }

    @Override
    public void createTabs() {
        // Skipped when no component is shown, since saveToComponent reads the parent value and
        // calls methods on it.
        if (getValue() != null) {
            descriptionPanel.saveToComponent();
        }
    }

    @Override
    protected void createTabbedPane() {
        super.createTabbedPane();
        filesPanel = new FilesPanel(this);
        optionsPanel = new ComponentOptionsPanel(this);
        descriptionPanel = new ComponentDescriptionPanel(this);
        dependenciesPanel = new DependenciesPanel(this);
    }

    @Override
    protected void layoutComponents() {
        // Tab order follows the order of these calls.
        addTab("Files", filesPanel);
        addTab("Options", optionsPanel);
        addTab("Description", descriptionPanel);
        addTab("Dependencies", dependenciesPanel);
        super.layoutComponents();
    }

}
