package com.install4j.gui.views.tree2;

import javax.swing.tree.TreePath;

/**
 * Tree editor on the left of a DefinitionEditorPanel: selection changes are passed to the panel,
 * which shows the editor for the selected node, and changes are reported to it.
 */
public abstract class ConfigTreePanel extends AbstractTreeEditor {

    private DefinitionEditorPanel owner;

    protected ConfigTreePanel(DefinitionEditorPanel owner) {
        super(owner.getFrame());
        this.owner = owner;
    }

    /**
     * The message that the panel shows while the tree is empty, or null for the usual no-selection
     * message.
     */
    protected String getEmptyMessage(boolean editable) {
        String message = "There are no " + getItemLabel(true) + " yet.";
        return editable ? message + " Use the add button in the toolbar to add one." : message;
    }

    /**
     * The panel hears of the selection only once it is constructed.
     */
    @Override
    public void refreshSelection() {
        super.refreshSelection();
        if (owner != null) {
            TreePath[] paths = getTree().getSelectionPaths();
            owner.onSelectionChanged(paths != null && paths.length == 1 ? (BaseTreeNode) paths[0].getLastPathComponent() : null);
        }
    }

    @Override
    public void markModified() {
        getModel().prepareNewNode();
        owner.markModified();
    }
}
