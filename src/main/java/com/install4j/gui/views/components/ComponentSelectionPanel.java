/*
 * Right-hand editor for the component tree: it owns the tree and a card panel with one card for
 * components and one for folders, and switches between them as the tree selection changes.
 * onSelectionChanged dispatches on the node type. showComponent or showFolder then shows the
 * matching card, calls switchContent and finally pushes the node into that card's panel with
 * setValue.
 */
package com.install4j.gui.views.components;

import com.install4j.config.component.ComponentNode;
import com.install4j.config.component.FolderNode;
import com.install4j.gui.views.configtree.nodes.FolderTreeNode;
import com.install4j.gui.views.configtree.nodes.ItemNode;
import com.install4j.gui.views.tree2.BaseTreeNode;
import com.install4j.gui.views.tree2.ConfigTreePanel;
import com.install4j.gui.views.tree2.DefinitionEditorPanel;
import com.install4j.gui.views.distfiles.FileGroupsStep;

import javax.swing.JPanel;

public class ComponentSelectionPanel extends DefinitionEditorPanel {
    /**
     * Card keys; each must match the key used when the panel was added in addCards.
     */
    private static final String COMPONENT_CARD = "componentSelection";
    private static final String FOLDER_CARD = "componentFolderSelection";

    private ComponentPanel componentPanel;
    private ComponentFolderPanel folderPanel;

    public ComponentSelectionPanel(FileGroupsStep parent) {
        super(parent.getFrame(), parent);
        buildUi();
    }

    @Override
    protected String getNoSelectionMessage() {
        return "Please select an installation component";
    }

    @Override
    protected void addCards() {
        super.addCards();
        // Both editor panels are created here, so addCards must have run before any selection
        // reaches showComponent or showFolder.
        componentPanel = new ComponentPanel(this);
        folderPanel = new ComponentFolderPanel(this);

        JPanel cardPanel = getCardPanel();
        cardPanel.add(componentPanel, COMPONENT_CARD);
        cardPanel.add(folderPanel, FOLDER_CARD);
    }

    protected ComponentTree createTreePanel() {
        return new ComponentTree(this);
    }

    @Override
    public void onSelectionChanged(BaseTreeNode selectedNode) {
        if (selectedNode instanceof ItemNode) {
            ItemNode node = (ItemNode) selectedNode;
            showComponent(node.getComponent());
        } else if (selectedNode instanceof FolderTreeNode) {
            FolderTreeNode node = (FolderTreeNode) selectedNode;
            showFolder(node.getConfig());
        } else {
            showNoSelection();
        }
    }

    private void showComponent(ComponentNode node) {
        showCard(COMPONENT_CARD);
        switchContent(node, componentPanel);
        componentPanel.setValue(node);
    }

    private void showFolder(FolderNode folder) {
        showCard(FOLDER_CARD);
        switchContent(folder, folderPanel);
        folderPanel.setValue(folder);
    }

    @Override
    protected ConfigTreePanel createTree() {
        return createTreePanel();
    }
}
