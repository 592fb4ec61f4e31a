package com.install4j.gui.views.tree2;

import com.welneria.internal.gui.clipboard.CopyAction;
import com.welneria.internal.gui.clipboard.CutAction;
import com.welneria.internal.gui.clipboard.PasteAction;
import com.welneria.internal.gui.ContextMenu;
import com.welneria.internal.gui.KeyBindings;
import com.welneria.internal.gui.TextFieldCellEditor2;
import com.welneria.internal.gui.ThemedScrollPane;
import com.melmedor.config.ConfigListener;
import com.install4j.config.ApplicationContext;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.tree.action.DeleteEntryAction;
import com.install4j.gui.views.tree.action.EditEntryAction;
import com.install4j.gui.views.tree.action.NewFolderAction;
import com.install4j.gui.views.tree.action.NodeAction;
import com.install4j.gui.views.tree.action.RenameEntryAction;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * Panel with an editable tree of folders (NamedTreeNode2) and entries, a toolbar and a context
 * menu with the actions for adding, renaming, editing and deleting nodes, and drag and drop. The
 * model (createModel) maps the tree to the configuration; every change is written back through
 * markModified.
 * <p>
 * The constructor calls createModel, createActions, createTree, buildLayout and installActions in
 * this order, so overrides must not rely on fields that the subclass initializes itself.
 */
public abstract class AbstractTreeEditor extends JPanel implements TextFieldCellEditor2.Validator2 {

    private ProjectFrame frame;
    private DefinitionTreeModel model;
    private LeadPathTree tree;
    private TreeTransferHandler transferHandler;

    private NodeAction extraAction;
    private NewFolderAction newFolderAction;
    private RenameEntryAction renameAction;
    private EditEntryAction editAction;
    private DeleteEntryAction deleteAction;
    private boolean actionsEnabled = true;
    private JPanel toolbar;
    private JButton addButton;

    protected AbstractTreeEditor(ProjectFrame frame) {
        this.frame = frame;
        model = createModel();
        createActions();
        createTree();
        buildLayout();
        installActions();
        if (shouldRegisterListener()) {
            frame.addConfigListener(createConfigListener());
        }
    }

    /**
     * The label of the entries in messages, plural or singular; with null, deleting asks for no
     * confirmation.
     */
    protected String getItemLabel(boolean plural) {
        return null;
    }

    /**
     * The name of the kind of tree; transfers between trees are only possible for the same name.
     */
    protected abstract String getDefaultName();

    protected abstract DefinitionTreeModel createModel();

    protected abstract StyledTreeCellRenderer2 createRenderer();

    /**
     * The action that adds a new entry; it calls rebuildTree.
     */
    protected abstract NodeAction createExtraAction();

    /**
     * Adds a new entry, called by the action from createExtraAction.
     */
    public abstract void rebuildTree();

    /**
     * Whether the model is read again when the project's configuration is replaced.
     */
    protected boolean shouldRegisterListener() {
        return false;
    }

    private ConfigListener createConfigListener() {
        return event -> {
            if (event.isConfigChanged()) {
                model.rebuild();
            }
        };
    }

    /**
     * Whether entries are renamed in place when they are activated; otherwise activateEntry is
     * called.
     */
    protected boolean canEdit() {
        return true;
    }

    /**
     * Whether new folders can be created.
     */
    protected boolean canAdd() {
        return true;
    }

    /**
     * Whether activating a folder calls activateFolder; otherwise it is expanded or collapsed by the
     * accelerator and renamed by the button.
     */
    protected boolean opensFolders() {
        return false;
    }

    /**
     * Whether an empty name is accepted for an entry.
     */
    protected boolean isNameOptional() {
        return false;
    }

    protected void activateEntry(NamedTreeNode node) {
        renameSelected();
    }

    protected void activateFolder(NamedTreeNode2 node) {
        renameSelected();
    }

    /**
     * Called when the text field for renaming the given node is shown.
     */
    protected void onEditorOpened(JTextField textField, Object edited) {
    }

    /**
     * Called after nodes were deleted with the delete action.
     */
    protected void onNodesRemoved(List<BaseTreeNode> removedNodes) {
    }

    protected boolean canEditPath(TreePath path) {
        return path.getPathCount() > 1;
    }

    protected boolean canAddPath(TreePath path) {
        return true;
    }

    protected boolean canDeletePath(TreePath path) {
        return path.getPathCount() > 1;
    }

    protected boolean canMovePath(TreePath path) {
        return path.getPathCount() > 1;
    }

    /**
     * Whether the node may be dropped into the target at the given index. By default only folders
     * take nodes.
     */
    protected boolean canDrop(BaseTreeNode nodeToMove, BaseTreeNode targetNode, int insertPos) {
        return targetNode instanceof NamedTreeNode2;
    }

    /**
     * Whether a copy of the node may be made by drag and drop.
     */
    public boolean isNodeValid(BaseTreeNode node) {
        return true;
    }

    /**
     * The folder that takes a new entry when the given node is chosen for it.
     */
    protected NamedTreeNode2 getInsertTarget(NamedTreeNode2 node, Object entry) {
        return node;
    }

    /**
     * The folder that takes new entries when nothing is selected.
     */
    protected NamedTreeNode2 getRootFolder() {
        return model.getRootNode();
    }

    /**
     * The folder for a new entry at the given path, or at the selection if the path is null: the
     * folder itself or the parent of an entry.
     */
    protected NamedTreeNode2 findParentFolder(TreePath path, Object entry) {
        if (path == null) {
            path = tree.getSelectionPath();
        }
        if (path == null) {
            return getRootFolder();
        }
        BaseTreeNode node = (BaseTreeNode) path.getLastPathComponent();
        while (!(node instanceof NamedTreeNode2)) {
            node = (BaseTreeNode) node.getParent();
        }
        return getInsertTarget((NamedTreeNode2) node, entry);
    }

    /**
     * Adds a node for the entry to the given node as getInsertTarget decides, or next to the
     * selection if the node is null, and starts renaming it.
     */
    public void addEntry(Object entry, NamedTreeNode2 node) {
        insertNode(entry, node == null ? findParentFolder(null, entry) : getInsertTarget(node, entry), true);
    }

    /**
     * Inserts a node for the entry, or a folder if the entry is null, into the parent (the folder at
     * the selection if null) under a name unique among its children, and selects it.
     */
    protected void insertNode(Object entry, NamedTreeNode2 parent, boolean edit) {
        if (parent == null) {
            parent = findParentFolder(null, entry);
        }
        String name = model.createUniqueName(parent, model.getNodeName(entry));
        BaseTreeNode node = model.createNode(name, entry);
        model.insertNodeInto(node, parent, parent.getChildCount());
        TreePath path = new TreePath(node.getPath());
        tree.expandPath(path.getParentPath());
        tree.setSelectionPath(path);
        tree.scrollPathToVisible(path);
        markModified();
        if (edit) {
            tree.startEditingAtPath(path);
        }
    }

    /**
     * Adds a new folder at the selection, called by the new folder action.
     */
    public void addNew() {
        insertNode(null, null, true);
    }

    public void renameSelected() {
        TreePath path = tree.getSelectionPath();
        if (path != null && canEditPath(path)) {
            tree.startEditingAtPath(path);
        }
    }

    /**
     * Activates the selected node, called by the edit action.
     */
    public void onActivate(TriggerType triggerType) {
        TreePath path = tree.getSelectionPath();
        if (path == null) {
            return;
        }
        Object node = path.getLastPathComponent();
        if (node instanceof NamedTreeNode2) {
            if (opensFolders()) {
                activateFolder((NamedTreeNode2) node);
            } else if (triggerType == TriggerType.ACCELERATOR) {
                if (tree.isExpanded(path)) {
                    tree.collapsePath(path);
                } else {
                    tree.expandPath(path);
                }
            } else {
                activateFolder((NamedTreeNode2) node);
            }
        } else if (node instanceof NamedTreeNode) {
            if (canEdit()) {
                renameSelected();
            } else {
                activateEntry((NamedTreeNode) node);
            }
        }
    }

    /**
     * Deletes the selected nodes after a confirmation, called by the delete action.
     */
    public void deleteSelected() {
        TreePath[] paths = tree.getSelectionPaths();
        if (paths == null || paths.length == 0) {
            return;
        }
        String label = getItemLabel(paths.length > 1);
        if (label != null && JOptionPane.showConfirmDialog(this, "Do you really want to delete the selected " + label + "?", "Delete", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        List<BaseTreeNode> removedNodes = new ArrayList<>();
        for (TreePath path : paths) {
            if (canDeletePath(path)) {
                BaseTreeNode node = (BaseTreeNode) path.getLastPathComponent();
                model.removeNodeFromParent(node);
                removedNodes.add(node);
            }
        }
        onNodesRemoved(removedNodes);
        markModified();
    }

    /**
     * Empties the tree, for example when the dialog that shows it is closed.
     */
    public void clearState() {
        model.getRootNode().removeAllChildren();
        model.reload();
    }

    /**
     * Writes the tree back into the configuration and marks the project as modified.
     */
    public void markModified() {
        model.prepareNewNode();
        frame.setModified(true);
    }

    /**
     * Enables or disables all actions, for example for a read-only project.
     */
    public void setActionsEnabled(boolean enabled) {
        actionsEnabled = enabled;
        refreshSelection();
    }

    public boolean isActionsEnabled() {
        return actionsEnabled;
    }

    /**
     * Updates the actions for the current selection.
     */
    public void refreshSelection() {
        TreePath[] paths = tree.getSelectionPaths();
        int count = paths == null ? 0 : paths.length;
        TreePath path = tree.getSelectionPath();
        extraAction.setEnabled(actionsEnabled && (path == null || canAddPath(path)));
        newFolderAction.setEnabled(actionsEnabled && canAdd() && (path == null || canAddPath(path)));
        renameAction.setEnabled(actionsEnabled && count == 1 && canEditPath(path));
        editAction.setEnabled(actionsEnabled && count == 1);
        boolean deletable = actionsEnabled && count > 0;
        for (int i = 0; deletable && i < count; i++) {
            deletable = canDeletePath(paths[i]);
        }
        deleteAction.setEnabled(deletable);
    }

    /**
     * Validates a new name typed into the tree: unchanged names pass; otherwise it must not be empty
     * unless isNameOptional, and no sibling may have it.
     */
    @Override
    public boolean validate(TextFieldCellEditor2 editor, String value, Object pendingValue) {
        String name = value.trim();
        TreePath path = tree.getEditingPath();
        if (path == null) {
            return true;
        }
        BaseTreeNode node = (BaseTreeNode) path.getLastPathComponent();
        if (name.equals(String.valueOf(node.getUserObject()))) {
            return true;
        }
        if (name.length() == 0 && (node instanceof NamedTreeNode2 || !isNameOptional())) {
            JOptionPane.showMessageDialog(this, "The name must not be empty.", null, JOptionPane.ERROR_MESSAGE);
            return false;
        }
        NamedTreeNode2 parent = (NamedTreeNode2) node.getParent();
        if (parent != null && model.hasChildNamed(parent, name, null)) {
            JOptionPane.showMessageDialog(this, "An entry with that name already exists on this level.", null, JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    protected TreeNodeCellEditor.TreeTextFieldCellEditor createCellEditor() {
        return new TreeNodeCellEditor.TreeTextFieldCellEditor(this, true, false);
    }

    protected void createActions() {
        extraAction = createExtraAction();
        newFolderAction = new NewFolderAction(this);
        renameAction = new RenameEntryAction(this);
        editAction = new EditEntryAction(this);
        deleteAction = new DeleteEntryAction(this);
    }

    protected void createTree() {
        tree = new LeadPathTree(model);
        tree.setSelectionModel(new ParentAwareSelectionModel(tree));
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.setCellRenderer(createRenderer());
        tree.setEditable(true);
        tree.setInvokesStopCellEditing(true);
        tree.setCellEditor(createCellEditor());
        transferHandler = new TreeTransferHandler(this);
        tree.setTransferHandler(transferHandler);
        tree.setDragEnabled(true);
        tree.addTreeSelectionListener(e -> refreshSelection());
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                checkPopup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                checkPopup(e);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
                    TreePath path = tree.getPathForLocation(e.getX(), e.getY());
                    // Double clicks on folders only expand or collapse them.
                    if (path != null && !(path.getLastPathComponent() instanceof NamedTreeNode2)) {
                        onActivate(TriggerType.BUTTON);
                    }
                }
            }
        });
    }

    private void checkPopup(MouseEvent e) {
        if (e.isPopupTrigger()) {
            TreePath path = tree.getPathForLocation(e.getX(), e.getY());
            if (path != null) {
                if (!tree.isPathSelected(path)) {
                    tree.setSelectionPath(path);
                }
                showPopup(e.getPoint(), path);
            }
        }
    }

    protected void showPopup(Point point, TreePath path) {
        JPopupMenu popupMenu = new ContextMenu();
        populateMenu(popupMenu);
        popupMenu.show(tree, point.x, point.y);
    }

    protected void populateMenu(JPopupMenu popupMenu) {
        popupMenu.add(extraAction);
        if (canAdd()) {
            popupMenu.add(newFolderAction);
        }
        popupMenu.addSeparator();
        popupMenu.add(renameAction);
        popupMenu.add(editAction);
        popupMenu.add(deleteAction);
    }

    /**
     * The button for adding entries at the start of the toolbar.
     */
    protected JButton createAddButton() {
        return extraAction.createButton(false);
    }

    /**
     * Puts another button for adding entries in place of the one from createAddButton.
     */
    protected void setAddButton(JButton button) {
        toolbar.remove(addButton);
        addButton = button;
        toolbar.add(button, 0);
        toolbar.revalidate();
    }

    protected void buildLayout() {
        toolbar = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        addButton = createAddButton();
        toolbar.add(addButton);
        if (canAdd()) {
            toolbar.add(newFolderAction.createButton(false));
        }
        toolbar.add(renameAction.createButton(false));
        toolbar.add(editAction.createButton(false));
        toolbar.add(deleteAction.createButton(false));
        setLayout(new BorderLayout());
        add(toolbar, BorderLayout.NORTH);
        add(new ThemedScrollPane(tree), BorderLayout.CENTER);
    }

    /**
     * Binds the accelerators of the actions while the tree has the focus.
     */
    protected void installActions() {
        KeyBindings.registerAction(JComponent.WHEN_FOCUSED, tree, extraAction);
        KeyBindings.registerAction(JComponent.WHEN_FOCUSED, tree, newFolderAction);
        KeyBindings.registerAction(JComponent.WHEN_FOCUSED, tree, renameAction);
        KeyBindings.registerAction(JComponent.WHEN_FOCUSED, tree, editAction);
        KeyBindings.registerAction(JComponent.WHEN_FOCUSED, tree, deleteAction);
    }

    /**
     * Whether IDs are shown after the names, as chosen for the whole application.
     */
    public boolean isShowIds() {
        return ApplicationContext.getInstance().isShowIds();
    }

    public ProjectFrame getFrame() {
        return frame;
    }

    public DefinitionTreeModel getModel() {
        return model;
    }

    public LeadPathTree getTree() {
        return tree;
    }

    public NodeAction getExtraAction() {
        return extraAction;
    }

    public NewFolderAction getNewFolderAction() {
        return newFolderAction;
    }

    public RenameEntryAction getRenameAction() {
        return renameAction;
    }

    public EditEntryAction getEditAction() {
        return editAction;
    }

    public DeleteEntryAction getDeleteAction() {
        return deleteAction;
    }

    public CopyAction getCopyAction() {
        return transferHandler.getClipboardCopyAction();
    }

    public CutAction getCutAction() {
        return transferHandler.getClipboardCutAction();
    }

    public PasteAction getPasteAction() {
        return transferHandler.getClipboardPasteAction();
    }

    /**
     * Ends an edit in progress in the tree without taking over the typed name.
     */
    public void cancelEdit() {
        tree.cancelEditing();
    }
}
