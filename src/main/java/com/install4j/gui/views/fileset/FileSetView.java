/*
 * Shows the distribution tree of file sets, installation roots and their entries, and decides
 * which nodes may be edited, added to, deleted, moved or dropped where. Activating a config entry
 * opens a FileConceptEditor, created once and reused, to edit that entry, while rebuildTree opens
 * the same wizard empty to add an entry. Activating a file entry node opens a properties dialog
 * for its executable flag and permissions. markModified and refreshSelection stamp lastChange with
 * the current time, and refreshSelection also clears the wizard's entry. The two file choosers are
 * created lazily and reconfigured on each request.
 */
package com.install4j.gui.views.fileset;

import com.welneria.internal.Application2;
import com.welneria.internal.gui.ButtonAction;
import com.welneria.internal.gui.ContextMenu;
import com.welneria.internal.gui.KeyBindings;
import com.welneria.internal.gui.ThemedScrollPane;
import com.welneria.internal.gui.TreeUtils;
import com.welneria.internal.gui.YesNo;
import com.welneria.internal.gui.quicksearch.QuickSearchTree;
import com.melmedor.ExeApplication;
import com.install4j.config.files.FileSet;
import com.install4j.config.files.InstallationRootEntry;
import com.install4j.gui.views.distfiles.DistributionTreeStep;
import com.install4j.gui.views.distfiles.chooser.DistributionDirectoryChooser;
import com.install4j.gui.views.distfiles.chooser.DistributionFileChooser;
import com.install4j.gui.views.distfiles.chooser.DistributionTreePanel;
import com.install4j.gui.views.editors.IdVisibilityProvider;
import com.install4j.gui.views.tree.config.BaseFileNode;
import com.install4j.gui.views.tree.config.ConfigNode;
import com.install4j.gui.views.tree.config.DefaultFileSetNode;
import com.install4j.gui.views.tree.config.DirectoryConfigNode;
import com.install4j.gui.views.tree.config.FileEntryNode;
import com.install4j.gui.views.tree.config.InstallDirectoryNode;
import com.install4j.gui.views.tree.config.NamedConfigNode;
import com.install4j.gui.views.tree2.AbstractTreeEditor;
import com.install4j.gui.views.tree2.BaseTreeNode;
import com.install4j.gui.views.tree2.DefinitionTreeModel;
import com.install4j.gui.views.tree2.NamedTreeNode;
import com.install4j.gui.views.tree2.NamedTreeNode2;
import com.install4j.gui.views.tree2.StyledTreeCellRenderer2;
import com.install4j.gui.views.tree.action.NodeAction;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;

public class FileSetView extends AbstractTreeEditor implements IdVisibilityProvider {
    private NewFileSetAction fileSetActions;
    private NewRootAction fileSetMenuItems;
    /**
     * Created the first time a file entry node is activated, then reused.
     */
    private FolderPropertiesPage rootDialog;
    /**
     * Created on first use by getConcept and reused for every add and edit.
     */
    private FileConceptEditor concept;
    private DistributionFileChooser fileSetDialog;
    private DistributionDirectoryChooser compilerVariableDialog;
    /**
     * Time in milliseconds of the latest selection refresh or modification. It keeps its initial
     * constant until one of these happens.
     */
    public long lastChange = -9223372036854775807L;
    private JPopupMenu popupMenu;

    public FileSetView(DistributionTreeStep distributionTreeStep) {
        super(distributionTreeStep.getFrame());
    }

    @Override
    protected String getItemLabel(boolean p) {
        return p ? "file sets" : "file set";
    }

    @Override
    protected String getDefaultName() {
        return "files";
    }

    @Override
    protected boolean shouldRegisterListener() {
        return true;
    }

    /**
     * Clears the wizard's entry reference after each selection refresh, if the wizard has been
     * created.
     */
    @Override
    public void refreshSelection() {
        super.refreshSelection();
        lastChange = System.currentTimeMillis();
        if (concept != null)
            concept.detachEntry();
    }

    /**
     * The chooser is created once. Each call reapplies the filter, hidden-file flag and pattern
     * from its arguments, so a reused chooser does not keep an earlier caller's settings.
     */
    public DistributionFileChooser getFileChooser(boolean showFiles, String fileNamePattern) {
        if (fileSetDialog == null)
            fileSetDialog = new DistributionFileChooser(getFrame());

        configureChooser(fileSetDialog.getTreePanel(), showFiles, fileNamePattern);
        return fileSetDialog;
    }

    /**
     * Same lazy creation and reconfiguration as getFileChooser, applied to the directory chooser.
     */
    public DistributionDirectoryChooser getDirectoryChooser(boolean showFiles, String fileNamePattern) {
        if (compilerVariableDialog == null)
            compilerVariableDialog = new DistributionDirectoryChooser(getFrame());
        configureChooser(compilerVariableDialog.getTreePanel(), showFiles, fileNamePattern);
        return compilerVariableDialog;
    }

    /**
     * Clears any filter, then sets the hidden-files flag from showFiles and sets the name pattern.
     */
    private void configureChooser(DistributionTreePanel chooser, boolean showFiles, String fileNamePattern) {
        chooser.setFileFilter(null);
        chooser.setShowHidden(showFiles);
        chooser.setFileNamePattern(fileNamePattern);
    }

    public long getLastChange() {
        return lastChange;
    }

    @Override
    public void markModified() {
        super.markModified();
        lastChange = System.currentTimeMillis();
    }

    /**
     * Opens the wizard in add mode; the null entry makes removeSelected insert the result relative
     * to the current selection.
     */
    @Override
    public void rebuildTree() {
        FileConceptEditor concept = getConcept();
        concept.setEntry(null);
        concept.showAsDialog((Window) getFrame());
    }

    @Override
    public void setActionsEnabled(boolean enabled) {
        super.setActionsEnabled(enabled);
        fileSetActions.setEnabled(enabled);
        fileSetMenuItems.setEnabled(enabled);
    }

    @Override
    protected DefinitionTreeModel createModel() {
        return new FileSetTree(this);
    }

    @Override
    protected StyledTreeCellRenderer2 createRenderer() {
        return new ContentTreeRenderer(this, this, getFrame());
    }

    /**
     * Opens the wizard on the node's config. The node must be a ConfigNode, or the cast fails.
     */
    @Override
    protected void activateEntry(NamedTreeNode node) {
        FileConceptEditor concept = getConcept();
        concept.setEntry(((ConfigNode) node).getConfig());
        concept.showAsDialog((Window) getFrame());
    }

    /**
     * Only FileEntryNode reacts. The dialog is filled with the node's executable flag and
     * permission mode, then shown. When copyItems returns false, its values are read back, and the
     * node and lastChange change only if either value differs.
     */
    @Override
    protected void activateFolder(NamedTreeNode2 node) {
        if (node instanceof FileEntryNode) {
            FileEntryNode feNode = (FileEntryNode) node;
            if (rootDialog == null)
                rootDialog = new FolderPropertiesPage(getFrame());
            rootDialog.setOverrideSelected(feNode.isExecutable());
            rootDialog.setModeValue(feNode.getPermissions());
            rootDialog.setVisible(true);
            if (!rootDialog.copyItems()) {
                boolean executable = rootDialog.isOverrideSelected();
                String modeValue = rootDialog.getModeValue();
                if (executable != feNode.isExecutable() || !modeValue.equals(feNode.getPermissions())) {
                    feNode.setExecutable(executable);
                    feNode.setPermissions(modeValue);
                    markModified();
                }
            }
        }
    }

    @Override
    protected boolean canEdit() {
        return false;
    }

    @Override
    protected boolean canAdd() {
        return true;
    }

    @Override
    protected boolean opensFolders() {
        return true;
    }

    @Override
    protected NamedTreeNode2 getInsertTarget(NamedTreeNode2 node, Object entry) {
        // entries other than installation roots go into the first child of a file set
        if (!(entry instanceof InstallationRootEntry) && node instanceof BaseFileNode) {
            return (NamedTreeNode2) node.getChildAt(0);
        }
        return super.getInsertTarget(node, entry);
    }

    /**
     * Returns the first child of the root's first child. FileConceptEditor uses it as the target
     * when nothing is selected.
     */
    @Override
    protected NamedTreeNode2 getRootFolder() {
        return (NamedTreeNode2) ((BaseTreeNode) getModel().getRoot()).getChildAt(0).getChildAt(0);
    }

    @Override
    protected boolean canEditPath(TreePath path) {
        Object checkObj = path.getLastPathComponent();
        // Beyond the base check, only DirectoryConfigNode and NamedConfigNode paths, or paths
        // longer than three elements, can be edited.
        return super.canEditPath(path) && (checkObj instanceof DirectoryConfigNode || checkObj instanceof NamedConfigNode || path.getPathCount() > 3);
    }

    @Override
    protected boolean canAddPath(TreePath path) {
        Object checkObj = path.getLastPathComponent();
        // Nothing can be added directly on a DirectoryConfigNode or a BaseFileNode.
        return super.canAddPath(path) && !(checkObj instanceof DirectoryConfigNode) && !(checkObj instanceof BaseFileNode);
    }

    @Override
    protected boolean canDeletePath(TreePath path) {
        Object checkObj = path.getLastPathComponent();
        // Builds on the base add check, and never allows deleting an InstallDirectoryNode or a
        // DefaultFileSetNode.
        return super.canAddPath(path) && !(checkObj instanceof InstallDirectoryNode) && !(checkObj instanceof DefaultFileSetNode);
    }

    @Override
    protected boolean canMovePath(TreePath path) {
        Object checkObj = path.getLastPathComponent();
        // The same two node types can never be moved.
        return super.canMovePath(path) && !(checkObj instanceof InstallDirectoryNode) && !(checkObj instanceof DefaultFileSetNode);
    }

    /**
     * A DirectoryConfigNode moves only into a BaseFileNode, at a position above 0. A
     * NamedConfigNode moves only into a target with no parent, also above 0. Nodes that are
     * neither NamedTreeNode nor FileEntryNode follow the base rules. All remaining nodes go only
     * into a FileEntryNode or a DirectoryConfigNode, so a FileEntryNode dropped on a BaseFileNode
     * is refused.
     */
    @Override
    protected boolean canDrop(BaseTreeNode nodeToMove, BaseTreeNode targetNode, int insertPos) {
        if (nodeToMove instanceof DirectoryConfigNode) {
            return targetNode instanceof BaseFileNode && insertPos > 0;
        } else if (nodeToMove instanceof NamedConfigNode) {
            return targetNode.getParent() == null && insertPos > 0;
        } else if (!(nodeToMove instanceof NamedTreeNode) && !(nodeToMove instanceof FileEntryNode)) {
            return super.canDrop(nodeToMove, targetNode, insertPos);
        }
        return targetNode instanceof FileEntryNode || targetNode instanceof DirectoryConfigNode;
    }

    /**
     * Explains file sets, and adds a new FileSet under the tree root only after a Yes answer.
     */
    public void addFileSet() {
        YesNo answer = Application2.getInstance().askChoice(getFrame(), ExeApplication.APP_NAME, "<html>File sets can be used for the following purposes:<br><br><table border=0><tr><td valign=top>&bull;</td><td><b>Defining platform-specific files.</b><br>You can exclude file sets in the media file wizard.</td></tr><tr><td valign=top>&bull;</td><td><b>Including alternative files in the installer.</b><br>You have to programmatically select in the installer which file set should be installed.</td></tr><tr><td valign=top>&bull;</td><td><b>Defining sets of optional files.</b><br>You can programmatically prevent file sets from being installed in the installer.</td></tr></table><br>To define user-selectable installation components, please see the \"Installation components\" step.<br><br>Do you wish to proceed?",
                YesNo.YES, YesNo.NO, JOptionPane.QUESTION_MESSAGE);
        if (answer == YesNo.YES) {
            addEntry(new FileSet(getFrame().initWindow()), (NamedTreeNode2) getModel().getRoot());
        }
    }

    /**
     * After a Yes answer, the target is the nearest BaseFileNode on the selected path, found by
     * walking from the selected node toward the root. With nothing selected, it is the root's
     * first child. A selected path with no BaseFileNode leaves the target null.
     */
    public void addInstallationRoot() {
        YesNo answer = Application2.getInstance().askChoice(getFrame(), ExeApplication.APP_NAME, "<html>If you add a new installation root, you have to do one of the following:<br><br><table border=0><tr><td valign=top>&bull;</td><td>Enter an absolute path that you know that exists when the files are installed.</tr><tr><td valign=top>&bull;</td><td>Enter an installer variable (a variable with prefix \"installer:\" such as <b>${installer:rootDir}</b><br> that you resolve yourself in the installer, e.g. with a customizable location screen.</td><tr><td valign=top>&bull;</td><td>Enter one of the predefined installer system variables, such as <b>${installer:sys.userHome}</b>.<br>These variables are available from the variable chooser.</td></table><br>If an installation root cannot be bound at runtime, the contained files will not be installed.<br><br>Do you wish to proceed?",
                YesNo.YES, YesNo.NO, JOptionPane.QUESTION_MESSAGE);
        if (answer == YesNo.YES) {
            TreePath selectionPath = getTree().getSelectionPath();
            BaseFileNode insertBefore = null;
            if (selectionPath != null) {
                Object[] path = selectionPath.getPath();
                for (int i = path.length - 1; i >= 0; i--) {
                    if (path[i] instanceof BaseFileNode) {
                        insertBefore = (BaseFileNode) path[i];
                        break;
                    }
                }
            } else {
                insertBefore = (BaseFileNode) ((NamedTreeNode2) getModel().getRoot()).getChildAt(0);
            }
            addEntry(new InstallationRootEntry(getFrame().initWindow()), insertBefore);
        }
    }

    @Override
    protected void onEditorOpened(JTextField textField, Object edited) {
        // Only editors opened on a DirectoryConfigNode offer installer runtime variables; every
        // other node gets the flag set to false.
        if (edited instanceof DirectoryConfigNode) {
            textField.putClientProperty("showInstallerRuntimeVariables", Boolean.TRUE);
        } else {
            textField.putClientProperty("showInstallerRuntimeVariables", Boolean.FALSE);
        }
    }

    @Override
    protected NodeAction createExtraAction() {
        return new AddFilesAction(this);
    }

    public NewFileSetAction getFileSetActions() {
        return fileSetActions;
    }

    public NewRootAction getFileSetMenuItems() {
        return fileSetMenuItems;
    }

    /**
     * Returns a new action on each call.
     */
    public ButtonAction getExpandAllAction() {
        return new TreeUtils.ExpandAction(getTree());
    }

    public ButtonAction getCollapseAllAction() {
        return new TreeUtils.CollapseAction(getTree());
    }

    @Override
    protected void createActions() {
        // The two extra actions are assigned only here; setActionsEnabled, installActions and
        // createTree use them.
        super.createActions();
        fileSetActions = new NewFileSetAction(this);
        fileSetMenuItems = new NewRootAction(this);
    }

    /**
     * Only the tree; the distribution tree step shows the actions in its own toolbar beside it.
     */
    @Override
    protected void buildLayout() {
        setLayout(new BorderLayout());
        add(new ThemedScrollPane(getTree()), BorderLayout.CENTER);
    }

    @Override
    protected void createTree() {
        super.createTree();
        // Context menu for BaseFileNode rows, holding the add files, rename, NewRootAction, edit
        // and delete actions. showPopup uses it only for those rows.
        popupMenu = new ContextMenu();
        popupMenu.add(getExtraAction());
        popupMenu.add(getRenameAction());
        popupMenu.addSeparator();
        popupMenu.add(getFileSetMenuItems());
        popupMenu.addSeparator();
        popupMenu.add(getEditAction());
        popupMenu.add(getDeleteAction());
    }

    private FileConceptEditor getConcept() {
        if (concept == null)
            concept = new FileConceptEditor(getFrame(), this);
        return concept;
    }

    @Override
    protected void installActions() {
        // Adds key bindings on the tree for the two extra actions, after the base bindings.
        super.installActions();
        QuickSearchTree tree = getTree();
        KeyBindings.registerAction(0, tree, fileSetMenuItems);
        KeyBindings.registerAction(0, tree, fileSetActions);
    }

    @Override
    protected void showPopup(Point point, TreePath path) {
        if (path.getLastPathComponent() instanceof BaseFileNode) {
            popupMenu.show(getTree(), point.x, point.y);
        } else {
            super.showPopup(point, path);
        }
    }
}
