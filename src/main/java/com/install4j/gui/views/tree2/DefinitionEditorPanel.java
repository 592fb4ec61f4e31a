package com.install4j.gui.views.tree2;

import com.welneria.internal.gui.HintLabel;
import com.welneria.internal.util.ModifiedListener;
import com.install4j.gui.ProjectFrame;

import java.awt.BorderLayout;
import java.awt.CardLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import net.miginfocom.swing.MigLayout;

/**
 * Editor with a definition tree on the left and, on the right, a card for the kind of node that is
 * selected or a no-selection message. Subclasses call buildUi at the end of their constructor, add
 * their cards in addCards and show them from onSelectionChanged.
 */
public abstract class DefinitionEditorPanel extends JPanel {

    private static final String NO_SELECTION_CARD = "noSelection";

    private ProjectFrame frame;
    private ModifiedListener modifiedListener;
    private ConfigTreePanel tree;
    private JPanel cardPanel;
    private CardLayout cardLayout;
    private AbstractTabPanel<?, ?> currentPanel;
    private HintLabel noSelectionLabel;

    protected DefinitionEditorPanel(ProjectFrame frame, ModifiedListener modifiedListener) {
        this.frame = frame;
        this.modifiedListener = modifiedListener;
    }

    protected abstract ConfigTreePanel createTree();

    protected abstract String getNoSelectionMessage();

    /**
     * Shows the editor for the node that is now selected in the tree; null means no selection.
     */
    public abstract void onSelectionChanged(BaseTreeNode selectedNode);

    /**
     * The tree comes first, because the cards built in addCards may ask for it.
     */
    protected void buildUi() {
        tree = createTree();
        tree.setAddButton(createToolbarButton());
        cardLayout = new CardLayout();
        cardPanel = new JPanel(cardLayout);
        addCards();

        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tree, cardPanel);
        splitPane.setBorder(null);
        setLayout(new BorderLayout());
        add(splitPane, BorderLayout.CENTER);
        showNoSelection();
    }

    protected void addCards() {
        JPanel noSelectionPanel = new JPanel(new MigLayout("", "[grow, center]", "[grow, center]"));
        noSelectionLabel = new HintLabel(getNoSelectionMessage());
        noSelectionPanel.add(noSelectionLabel);
        cardPanel.add(noSelectionPanel, NO_SELECTION_CARD);
    }

    protected JPanel getCardPanel() {
        return cardPanel;
    }

    protected void showCard(String key) {
        cardLayout.show(cardPanel, key);
    }

    /**
     * The edits of the panel shown so far are written back before the given panel takes over to
     * show the value.
     */
    protected void switchContent(Object value, AbstractTabPanel<?, ?> panel) {
        saveCurrentPanel();
        currentPanel = panel;
    }

    protected void showNoSelection() {
        saveCurrentPanel();
        currentPanel = null;
        String emptyMessage = tree.getModel().getRootNode().getChildCount() == 0 ? tree.getEmptyMessage(tree.isActionsEnabled()) : null;
        noSelectionLabel.setText(emptyMessage != null ? emptyMessage : getNoSelectionMessage());
        showCard(NO_SELECTION_CARD);
    }

    /**
     * Writes the edits of the shown panel back into its value.
     */
    public void commitDefinition() {
        saveCurrentPanel();
    }

    private void saveCurrentPanel() {
        if (currentPanel != null && currentPanel.getValue() != null) {
            currentPanel.createTabs();
        }
    }

    /**
     * Reads the tree again from the configuration.
     */
    public void refresh() {
        commitDefinition();
        tree.getModel().rebuild();
        showNoSelection();
    }

    /**
     * Drops the shown content without writing it back and empties the tree.
     */
    public void discardContent() {
        currentPanel = null;
        tree.clearState();
        showNoSelection();
    }

    /**
     * When the view is left, a running rename is ended and the edits are written back.
     */
    public void setViewActive(boolean active) {
        if (!active) {
            tree.getTree().stopEditing();
            commitDefinition();
        }
    }

    /**
     * The button for adding entries that the tree panel shows in its toolbar.
     */
    protected JButton createToolbarButton() {
        return tree.getExtraAction().createButton(false);
    }

    public ConfigTreePanel getTree() {
        return tree;
    }

    public ProjectFrame getFrame() {
        return frame;
    }

    public ModifiedListener getChangeListener() {
        return modifiedListener;
    }

    public void markModified() {
        modifiedListener.modified();
    }
}
