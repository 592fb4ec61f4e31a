/*
 * Shows the content of the distribution tree step's file set view as a tree, either embedded in a
 * view or inside a DistributionTreeDialog for choosing a file or directory. Reloads compare
 * lastRefreshTime with the file set view's last-change value, and each setter that alters
 * filtering resets lastRefreshTime so the next check reloads. In dialog mode, tree selection
 * enables or disables the confirm button according to the chooser type, and acceptSelection stores
 * the chosen file for getSelectedFile.
 */
package com.install4j.gui.views.distfiles.chooser;

import com.welneria.internal.gui.KeyBindings;
import com.welneria.internal.gui.ThemedScrollPane;
import com.welneria.internal.gui.builder.ToolBarBuilder;
import com.welneria.internal.gui.quicksearch.QuickSearchAction;
import com.welneria.internal.gui.tree.BaseTree;
import com.welneria.internal.util.Strings;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.distfiles.DistributionTreeStep;
import com.install4j.gui.views.fileset.FileSetView;
import com.install4j.gui.views.tree.filesystem.FileSetTreeNode;
import com.install4j.gui.views.tree.filesystem.FileTreeModel;
import com.install4j.gui.views.tree.filesystem.FileTreeNode;
import com.install4j.gui.views.tree2.NamedTreeNode2;
import com.install4j.runtime.filechooser.FileSystemChooserType;

import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.TreePath;

import net.miginfocom.swing.MigLayout;

public class DistributionTreePanel extends JPanel implements TreeSelectionListener {
    private ProjectFrame frame;
    /**
     * Also picks dialog mode: only then are the selection and double-click listeners added in
     * addTreeListeners.
     */
    private boolean buttonsOnTop;
    /**
     * Null until showDialog runs; updateOkButton does nothing while it is null.
     */
    private DistributionTreeDialog dialog;
    private String dialogTitle;

    private RefreshAction refreshAction;
    private QuickSearchAction typeAhead;
    private FileTreeModel treeModel;
    private BaseTree tree;
    private ThemedScrollPane treeScrollPane;

    private boolean showFiles;
    private FileSystemChooserType chooserType;
    /**
     * Long.MIN_VALUE marks "never refreshed", so refreshIfChanged reloads as soon as the view
     * reports any larger change value.
     */
    private long lastRefreshTime = Long.MIN_VALUE;
    private File selectedFile;
    private String title;
    private boolean showHidden;
    private String fileNamePattern;
    private FileFilter fileFilter;

    /**
     * Chooser constructor: dialog mode with the toolbar on top and a default title.
     */
    public DistributionTreePanel(ProjectFrame frame, boolean showFiles) {
        this(frame, "Distribution tree:", showFiles, true);
    }

    public DistributionTreePanel(ProjectFrame frame, String title, boolean showFiles, boolean buttonsOnTop) {
        this.frame = frame;
        this.buttonsOnTop = buttonsOnTop;
        this.title = title;
        this.showFiles = showFiles;
        initTree();
        layoutPanel();
        addTreeListeners();
    }

    public File getSelectedFile() {
        return selectedFile;
    }

    public void setShowHidden(boolean showHidden) {
        if (this.showHidden != showHidden) {
            invalidateRefreshTime();
        }
        this.showHidden = showHidden;
    }

    /**
     * Comparing old and new first means setting the same pattern again does not force a reload.
     */
    public void setFileNamePattern(String fileNamePattern) {
        if (!Strings.stringsEqual(this.fileNamePattern, fileNamePattern)) {
            invalidateRefreshTime();
        }
        this.fileNamePattern = fileNamePattern;
    }

    /**
     * A reload is needed when a non-null filter differs by equals from the old one, or when an
     * existing filter is cleared; null to null or an equal filter keeps the loaded tree.
     */
    public void setFileFilter(FileFilter fileFilter) {
        boolean refresh;
        if (fileFilter != null && !fileFilter.equals(this.fileFilter) || fileFilter == null && this.fileFilter != null) {
            refresh = true;
        } else {
            refresh = false;
        }
        this.fileFilter = fileFilter;
        if (refresh) {
            invalidateRefreshTime();
        }
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        updateOkButton();
    }

    public void invalidateRefreshTime() {
        lastRefreshTime = Long.MIN_VALUE;
    }

    /**
     * Clears the previous selection so a cancelled dialog leaves getSelectedFile null, builds a
     * fresh dialog because the old one disposed itself when hidden, reloads only if the file sets
     * changed, and sets the confirm button for the current selection before showing.
     */
    public boolean showDialog(Window parent) {
        selectedFile = null;

        dialog = new DistributionTreeDialog(this, parent);
        refreshIfChanged();
        updateOkButton();

        dialog.setVisible(true);
        return !dialog.copyItems();
    }

    public void requestTreeFocus() {
        tree.requestFocus();
    }

    /**
     * If the last reload stored 1200 and the view now reports 1200, nothing happens; if it reports
     * 1350, the tree reloads and 1350 is stored.
     */
    public void refreshIfChanged() {
        long fileSetChange = getFileSetView().getLastChange();
        if (lastRefreshTime < fileSetChange) {
            refreshTree();
        }
    }

    public void refreshTree() {
        FileSetView fileSetView = getFileSetView();
        NamedTreeNode2 fileSetsRootNode = (NamedTreeNode2)fileSetView.getModel().getRoot();
        treeModel.setFileFilter(fileFilter);
        // The third argument is true for every chooser type except DIRECTORIES.
        treeModel.reloadAsync(null, fileSetsRootNode, chooserType != FileSystemChooserType.DIRECTORIES, fileNamePattern, showHidden);

        // Stores the view's change value rather than the clock, so refreshIfChanged always
        // compares like values.
        lastRefreshTime = fileSetView.getLastChange();
    }

    private FileSetView getFileSetView() {
        return frame.getView(DistributionTreeStep.class).getTree();
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    /**
     * Must be called before showDialog, since updateOkButton and the dialog title depend on it.
     * DIRECTORIES gets no filter suffix; FILES and any other type append the filter description,
     * giving "Choose a file - Images" for a filter described as "Images".
     */
    public void setChooserType(FileSystemChooserType chooserType) {
        this.chooserType = chooserType;
        if (chooserType == FileSystemChooserType.DIRECTORIES) {
            dialogTitle = "Choose a directory";
        } else {
            if (chooserType == FileSystemChooserType.FILES) {
                dialogTitle = "Choose a file";
            } else {
                dialogTitle = "Choose a file or directory";
            }
            if (fileFilter != null) {
                dialogTitle += " - " + fileFilter.getDescription();
            }
        }
    }

    private void initTree() {
        treeModel = new FileTreeModel(frame, null, true, false);
        treeModel.setShowFiles(showFiles);

        tree = new BaseTree(treeModel);
        tree.setEditable(false);
        treeModel.setTree(tree);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.setClickToggleEnabled(false);
        treeScrollPane = new ThemedScrollPane(tree);

        refreshAction = new RefreshAction(this);
        typeAhead = new QuickSearchAction(tree);
        // The dialog is still null here, so this call changes nothing.
        updateOkButton();
    }

    private void layoutPanel() {
        // Column spec "[grow]0[]": the tree column grows and the toolbar column sits beside it
        // with no gap.
        setLayout(new MigLayout("insets 0", "[grow]0[]", "[][grow]"));
        if (buttonsOnTop) {
            add(new JLabel(title), "split, aligny bottom");
            add(createToolBar().createHorizontalBar(), "gapleft rel:push");
            add(treeScrollPane, "newline, grow");
        } else {
            add(new JLabel(title), "spanx");
            add(treeScrollPane, "grow");
            add(createToolBar().createVerticalBar(), "growy");
        }
    }

    private ToolBarBuilder createToolBar() {
        ToolBarBuilder toolBarBuilder = new ToolBarBuilder(false);
        toolBarBuilder.addPlainButton(refreshAction, ToolBarBuilder.earlyOrder);
        toolBarBuilder.addPlainButton(typeAhead, ToolBarBuilder.earlyOrder);
        return toolBarBuilder;
    }

    private void addTreeListeners() {
        // Binds refreshAction to the tree while it has focus, in both layouts.
        KeyBindings.registerAction(JComponent.WHEN_FOCUSED, tree, refreshAction);
        if (buttonsOnTop) {
            tree.addTreeSelectionListener(this);
            tree.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2) {
                        // Double-click confirms through the dialog, which still checks the button
                        // state and the selection.
                        dialog.initDialog();
                    }
                }
            });
        }
    }

    /**
     * With no selection, returns false and leaves selectedFile unchanged; otherwise records the
     * node's file and cancels any edit in progress.
     */
    public boolean acceptSelection() {
        TreePath selectionPath = tree.getSelectionPath();
        if (selectionPath == null) {
            return false;
        }
        FileTreeNode node = (FileTreeNode) selectionPath.getLastPathComponent();
        selectedFile = node.getFile();
        tree.cancelEditing();
        return true;
    }

    public boolean stopEditing() {
        tree.cancelEditing();
        return true;
    }

    /**
     * DIRECTORIES needs a directory node that is not a FileSetTreeNode, so file set roots cannot
     * be picked; FILES needs a non-directory node; any other type accepts every node; no selection
     * always disables.
     */
    private void updateOkButton() {
        if (dialog == null) {
            return;
        }
        TreePath selectionPath = tree.getSelectionPath();
        if (selectionPath == null) {
            dialog.getSelectedItems().setEnabled(false);
        } else {
            FileTreeNode node = (FileTreeNode) selectionPath.getLastPathComponent();
            boolean isDirectory = node.isDirectory();
            boolean enabled;
            if (chooserType == FileSystemChooserType.DIRECTORIES) {
                enabled = isDirectory && !(node instanceof FileSetTreeNode);
            } else if (chooserType == FileSystemChooserType.FILES) {
                enabled = !isDirectory;
            } else {
                enabled = true;
            }
            dialog.getSelectedItems().setEnabled(enabled);
        }
    }
}
