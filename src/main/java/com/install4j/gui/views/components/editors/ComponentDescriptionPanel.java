/*
 * Description tab shared by the component and folder editors: on top of the base description
 * editor it adds two checkboxes, one for automatic expansion and one for the help button. refresh
 * copies the node's description flags into the controls. saveToComponent writes the text and both
 * flags back to the node.
 */
package com.install4j.gui.views.components.editors;

import com.welneria.internal.gui.UiStyles;
import com.install4j.config.component.ConfigNode;
import com.install4j.gui.views.tree2.AbstractTabPanel;
import com.install4j.gui.views.tree2.DescriptionEditorPanel;
import com.install4j.gui.views.components.ComponentTree;

import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

public class ComponentDescriptionPanel extends DescriptionEditorPanel<ConfigNode, ComponentTree> {

    private JCheckBox expandCheckBox;
    private JCheckBox hideHelpCheckBox;

    public ComponentDescriptionPanel(AbstractTabPanel<? extends ConfigNode, ComponentTree> parentController) {
        super(parentController);
    }

    @Override
    protected String getDescriptionText() {
        return getParentValue().getDescription(false);
    }

    @Override
    public void refresh() {
        super.refresh();

        ConfigNode configNode = getParentValue();
        // setSelected fires no action events, so refreshing does not trigger the save listener.
        expandCheckBox.setSelected(configNode.isDisplayDescription());
        hideHelpCheckBox.setSelected(configNode.isHideHelpButton());
    }

    public void saveToComponent() {
        ConfigNode configNode = getParentValue();
        configNode.setDescription(getTextValue());
        configNode.setDisplayDescription(expandCheckBox.isSelected());
        configNode.setHideHelpButton(hideHelpCheckBox.isSelected());
    }

    @Override
    protected void initState() {
        super.initState();
        expandCheckBox = new JCheckBox("Expand description automatically");
        // The help checkbox is passed to bindEnabled together with the expand checkbox, which ties
        // it to that box.
        hideHelpCheckBox = UiStyles.bindEnabled(new JCheckBox("Hide help button"), expandCheckBox);
    }

    @Override
    protected void buildUi() {
        super.buildUi();
        add(expandCheckBox, "newline");
        add(hideHelpCheckBox, "newline");
    }

    @Override
    protected String getTitle() {
        return "You can optionally enter a description for this installation component that can be displayed to the user in the installer.";
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Each click marks the editor modified and then writes all three values back at once, not
        // just the clicked flag.
        ActionListener actionListener = e -> {
            modified();
            saveToComponent();
        };
        expandCheckBox.addActionListener(actionListener);
        hideHelpCheckBox.addActionListener(actionListener);
    }
}
