/*
 * Editor card for a component folder, with an Options tab and a Description tab that both edit the
 * folder node held by the base tab panel. The tab panels are built in createTabbedPane and added
 * in layoutComponents, and setValue refreshes both of them from the new value.
 */
package com.install4j.gui.views.components;

import com.install4j.config.component.FolderNode;
import com.install4j.gui.views.tree2.AbstractTabPanel;
import com.install4j.gui.views.components.editors.ComponentDescriptionPanel;
import com.install4j.gui.views.components.editors.FolderOptionsPanel;

public class ComponentFolderPanel extends AbstractTabPanel<FolderNode,ComponentTree> {

    private FolderOptionsPanel filesPanel;
    private ComponentDescriptionPanel descriptionPanel;

    public ComponentFolderPanel(ComponentSelectionPanel parentController) {
        super(parentController);
    }

    @Override
    public void setValue(FolderNode newValue) {
        // The base class stores the node first, so each tab's refresh reads the newly selected
        // folder.
        super.setValue(newValue);
        filesPanel.refresh();
        descriptionPanel.refresh();
    }

    @Override
    public void createTabs() {
        // Skipped when no folder is shown, since saveToComponent reads the parent value and calls
        // methods on it.
        if (getValue() != null) {
            descriptionPanel.saveToComponent();
        }
    }

    @Override
    protected void createTabbedPane() {
        super.createTabbedPane();
        filesPanel = new FolderOptionsPanel(this);
        descriptionPanel = new ComponentDescriptionPanel(this);
    }

    @Override
    protected void layoutComponents() {
        addTab("Options", filesPanel);
        addTab("Description", descriptionPanel);
        super.layoutComponents();
    }
}
