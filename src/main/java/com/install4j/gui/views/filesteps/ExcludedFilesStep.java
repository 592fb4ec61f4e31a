/*
 * A wizard step that shows the selected directory as a checkable file tree, so files and
 * subdirectories can be marked for exclusion. Each activate call builds a hidden root holding one
 * node for the directory entry. It then reloads the tree asynchronously against the entry's
 * current exclude list. onPrepareFinish copies the tree's marks back into that list. The step
 * registers itself as the tree model's ModifiedListener, so edits in the tree flag the file
 * concept as modified.
 */
package com.install4j.gui.views.filesteps;

import com.welneria.internal.gui.HintLabel;
import com.welneria.internal.gui.ThemedScrollPane;
import com.welneria.internal.gui.tree.BaseTree;
import com.welneria.internal.util.ModifiedListener;
import com.install4j.config.files.DirEntry;
import com.install4j.gui.views.fileset.FileConceptEditor;
import com.install4j.gui.views.fileset.FileEntryEditor;
import com.install4j.gui.views.tree.filesystem.FileTreeModel;
import com.install4j.gui.views.tree.config.FileEntryNode;
import com.install4j.gui.views.tree.config.FileSetNode;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ExcludedFilesStep extends FileEntryEditor implements ModifiedListener {
    private static final String className = ExcludedFilesStep.class.getName();

    private FileTreeModel fileTree;
    /**
     * The field names are crossed: fileTree holds the FileTreeModel and treeModel holds the
     * BaseTree view.
     */
    private BaseTree treeModel;
    private ThemedScrollPane treeScrollPane;

    public ExcludedFilesStep(FileConceptEditor editor) {
        super(editor, className);
        initialize();
    }

    @Override
    public String createTitleLabel() {
        return "Excluded files and directories";
    }

    @Override
    public void afterLayout() {
        super.afterLayout();
    }

    @Override
    public boolean canProceed() {
        // Any selection, including none at all, is accepted, so this step never blocks the wizard.
        return true;
    }

    @Override
    protected String getHeading() {
        return "Select excluded files and subdirectories";
    }


    @Override
    public void activate() {
        super.activate();
        final DirEntry dirEntry = (DirEntry) getFileConcept().getEntry();
        if (dirEntry != null) {
            // The directory node is nested under an empty-named root that is hidden by
            // setRootVisible(false). The directory then appears as the top visible node.
            final FileSetNode dirNode = new FileSetNode(dirEntry);
            final FileEntryNode rootNode = new FileEntryNode("");
            rootNode.add(dirNode);
            // The load starts from dirEntry.getExcludes(). Reopening the step therefore shows the
            // exclusions stored so far, not the marks left in the tree.
            fileTree.reloadAsync(dirEntry.getExcludes(), rootNode, false, null, false);
        }
    }

    @Override
    protected void onPrepareFinish() {
        super.onPrepareFinish();
        final DirEntry dirEntry = (DirEntry) getFileConcept().getEntry();
        if (dirEntry != null) {
            // This is skipped when there is no entry, so the tree's marks are then discarded.
            fileTree.syncFileSets(dirEntry.getExcludes());
        }
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        // Passing this registers the step as the model's modification listener, which is how
        // modified() is reached.
        fileTree = new FileTreeModel(getProject(), this, false, false);
        treeModel = new BaseTree(fileTree);
        // The model is given its view after construction, because the view needs the model when it
        // is created.
        fileTree.setTree(treeModel);
        treeModel.setRootVisible(false);
        treeModel.setShowsRootHandles(true);

        treeScrollPane = new ThemedScrollPane(treeModel);
    }

    @Override
    protected JPanel createContentPanel() {
        final JPanel contentPanel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[][][grow]"));
        contentPanel.add(new HintLabel("Select files or entire directories that should be excluded. To exclude files based on the ending of file names, see the \"Exclude suffixes\" step.\n"), "growx");
        contentPanel.add(new JLabel("Excluded files and subdirectories:"));
        contentPanel.add(treeScrollPane, "grow");
        return contentPanel;
    }

    @Override
    public void modified() {
        // Any change reported by the tree marks the whole file concept as modified.
        getFileConcept().setModified(true);
    }
}
