/*
 * Options tab of a component folder, with a single checkbox that mirrors the folder's expanded
 * flag. refresh loads the flag into the box. Each click goes through notifyModified, which runs
 * the base handling and then writes the box state back to the folder node.
 */
package com.install4j.gui.views.components.editors;

import com.install4j.config.component.FolderNode;
import com.install4j.gui.views.tree2.MigFormPanel;
import com.install4j.gui.views.components.ComponentFolderPanel;
import com.install4j.gui.views.components.ComponentTree;

import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

public class FolderOptionsPanel extends MigFormPanel<FolderNode, ComponentTree> {

    private JCheckBox initiallyExpandedCheckBox;

    public FolderOptionsPanel(ComponentFolderPanel parentController) {
        super(parentController);
    }

    @Override
    public void refresh() {
        super.refresh();
        FolderNode folderNode = getParentValue();
        // setSelected fires no action event, so loading the value does not write it back.
        initiallyExpandedCheckBox.setSelected(folderNode.isExpanded());
    }

    @Override
    protected void notifyModified() {
        super.notifyModified();
        FolderNode value = getParentValue();
        value.setExpanded(initiallyExpandedCheckBox.isSelected());
    }

    @Override
    protected void initState() {
        super.initState();
        initiallyExpandedCheckBox = new JCheckBox("Initially expanded");

    }

    @Override
    protected void buildContent() {
        super.buildContent();
        add(initiallyExpandedCheckBox);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        ActionListener listener = e -> notifyModified();
        initiallyExpandedCheckBox.addActionListener(listener);
    }
}
