/*
 * Runs the wizard that adds an entry to the distribution tree or edits an existing one. setEntry
 * opens it either with no entry (add mode) or with an entry, whose XML it saves so cancel can
 * restore it. The first phase picks an EntryType; loadEntry then gets that type's step editors
 * and, when needed, a fresh entry, and rebuild adds one phase per step. Changes to the entry
 * arrive through propertyChange and set the modified flag. removeSelected writes the result into
 * the FileSetView tree, replacing the edited node or inserting new nodes relative to the
 * selection.
 */
package com.install4j.gui.views.fileset;

import com.welneria.internal.gui.LookAndFeelRefresher;
import com.welneria.internal.wizard.PhaseListener;
import com.welneria.internal.wizard.WizardPanel;
import com.install4j.InstallerGui;
import com.install4j.api.Util;
import com.install4j.config.files.DirEntry;
import com.install4j.config.files.EntryBase;
import com.install4j.config.files.FileEntry;
import com.install4j.config.files.VariableEntry;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.filesteps.EntryTypeStep;
import com.install4j.gui.views.filesteps.FinishedStep;
import com.install4j.gui.views.tree.config.BaseFileNode;
import com.install4j.gui.views.tree.config.ConfigNode;
import com.install4j.gui.views.tree.config.DirectoryConfigNode;
import com.install4j.gui.views.tree.config.ExtraFileSetNode;
import com.install4j.gui.views.tree.config.FileEntryNode;
import com.install4j.gui.views.tree.config.FileSetNode;
import com.install4j.gui.views.tree.config.ReferenceNode;
import com.install4j.gui.views.tree2.BaseTreeNode;
import com.install4j.gui.views.variables.TextFieldVariableButton;

import org.jdom2.Element;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class FileConceptEditor extends WizardPanel implements PhaseListener, PropertyChangeListener {
    /**
     * Phase key of the type step. onPhaseEvent tests the same literal "type", so the two must stay
     * equal.
     */
    public static final String TYPE_KEY = "type";
    private static final String CONCEPT_NAME = "install4j.concepts.files";
    protected EntryTypeStep typeSelector;
    /**
     * Set only by cancel and cleared by setEntry; showProgress reports it.
     */
    protected boolean saved = false;
    /**
     * Set on any property change of the edited entry, and cleared by setEntry or setModified. It
     * gates the discard prompt in cancel and, together with noEntry, decides whether
     * removeSelected touches the tree.
     */
    protected boolean modified = false;
    private EntryBase entry;
    /**
     * True when the wizard was opened to add a new entry instead of editing one.
     */
    private boolean noEntry;
    /**
     * Step editors for the chosen type, in phase order. The field is null until a type is loaded,
     * and buildPhases treats null as the rest of the wizard not yet defined.
     */
    private FileEntryEditor[] subEditors;
    /**
     * Stays false while initPanels creates the type step, so buildPhases adds panels only once
     * typeSelector exists.
     */
    private boolean built = false;
    /**
     * Empty means the wizard was just opened; onPhaseEvent uses this to skip the type step when
     * editing.
     */
    private String lastKey = "";
    private ProjectFrame project;
    private FileSetView treeView;
    /**
     * Holds the XML of the entry as it was when editing started; it is null in add mode.
     */
    private Element dummyElement;
    /**
     * Files chosen for a FILES entry. Each becomes its own cloned FileEntry in addFileEntries.
     */
    private List<File> pendingFiles;

    public FileConceptEditor(ProjectFrame project, FileSetView treeView) {
        super(null, "");
        this.project = project;
        this.treeView = treeView;
        initPanels();
        LookAndFeelRefresher.registerComponent(this);
    }

    public ProjectFrame getProjectFrame() {
        return project;
    }

    /**
     * Registered on the entry by setEntry, so any property change of the entry counts as an edit.
     */
    @Override
    public void propertyChange(PropertyChangeEvent e) {
        modified = true;
    }

    public boolean showProgress() {
        return saved;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public EntryBase getEntry() {
        return entry;
    }

    public boolean isNoEntry() {
        return noEntry;
    }

    public JComponent createFieldComponent(JTextField field) {
        return TextFieldVariableButton.create(field, getProjectFrame());
    }

    /**
     * Keeps the current entry only when editing and when its class exactly matches the chosen
     * type. Switching type while editing, for example from DIRECTORY to FILES, therefore replaces
     * the DirEntry with a new FileEntry. Step editors are recreated on every call.
     */
    public void loadEntry() {
        EntryType type = typeSelector.getEntryType();

        subEditors = type.createEditors(this);

        if (noEntry || entry == null || entry.getClass() != type.getEntryClass())
            entry = type.createEntry(getProjectFrame().initWindow());

        rebuild();
    }

    /**
     * Drops the entry and the steps so only the type phase remains, then rebuilds the phases and
     * reloads the current one.
     */
    public void reset() {
        entry = null;
        subEditors = null;
        setRestDefined(true);
        rebuild();
        reloadPhase();
    }

    /**
     * Starts a new wizard run. A null entry selects add mode; otherwise the entry is saved to XML,
     * watched for changes, and its steps are loaded right away.
     */
    public void setEntry(EntryBase entry) {
        this.entry = entry;
        noEntry = entry == null;
        saved = false;
        modified = false;
        dummyElement = null;
        clearActivePhase();
        if (!noEntry) {
            // saved copy of the original entry, restored on cancel
            dummyElement = new Element("dummy");
            entry.writeXml(dummyElement);
        }
        typeSelector.afterLayout();
        goToPhase(TYPE_KEY);
        if (noEntry) {
            subEditors = null;
            setRestDefined(true);
            setTitle("Add Files and Directories");
        } else {
            // The listener is removed again in cancel and in removeSelected.
            entry.addChangeListener(this);
            loadEntry();
            setTitle("Modify Entry in the Distribution Tree");
        }
        rebuild();
        updateChildren();
        // Cleared after all the phase changes above, so that when editing, the next event for the
        // type phase jumps to the first step.
        lastKey = "";
    }

    /**
     * Lets each step refresh itself after layout. It does nothing while only the type phase
     * exists.
     */
    public void updateChildren() {
        if (!isRestDefined()) {
            for (FileEntryEditor subEditor : subEditors)
                subEditor.afterLayout();
        }
    }

    @Override
    public void onPhaseEvent(String key) {
        // When editing, the first visit to the type phase goes straight to the first step, and the
        // early return leaves lastKey empty. "defineRest" loads the chosen type's steps and
        // advances without recording itself as lastKey. Any other key activates the step whose
        // name matches it.
        if (key.equals("type")) {
            if (lastKey.length() == 0 && subEditors != null) {
                goToPhase(subEditors[0].getName());
                return;
            }
            typeSelector.activate();
        } else if (key.equals("defineRest")) {
            loadEntry();
            updateChildren();
            advance();
            return;
        } else {
            if (subEditors != null) {
                for (FileEntryEditor subEditor : subEditors) {
                    if (subEditor.getName().equals(key))
                        subEditor.activate();
                }
            }
        }
        lastKey = key;
    }

    @Override
    public synchronized void cancel() {
        // If the user declines to discard the edits, the wizard stays open and nothing below runs.
        if (modified && !InstallerGui.confirmDiscardChanges())
            return;

        if (modified && Util.isMacOS()) {
            // short pause on macOS before the wizard closes
            try {
                Thread.sleep(300);
            } catch (InterruptedException e1) {
                // ignore
            }
        }

        // Stops listening to the entry and, when editing, reloads it from the first child of the
        // saved XML, which undoes the changes made in the steps.
        if (entry != null) {
            entry.removeChangeListener(this);
            if (dummyElement != null)
                entry.readXml((Element) dummyElement.getChildren().get(0));
        }

        // Set before closing so that showProgress reports true.
        saved = true;
        super.cancel();
    }

    /**
     * Goes to the finished step only when the type step and every loaded step can proceed. It
     * returns quietly at the first step that cannot.
     */
    public void finishIfComplete() {
        if (!typeSelector.canProceed())
            return;
        if (subEditors != null) {
            for (FileEntryEditor subEditor : subEditors) {
                if (!subEditor.canProceed())
                    return;
            }
        }
        goToPhase(FinishedStep.className);
    }

    /**
     * Writes the wizard's entry into the tree. With no selection, the target is the root folder. A
     * selected FileEntryNode or DirectoryConfigNode receives the entry as a child, and a
     * BaseFileNode passes it to its first child. Any other node gets it as a sibling, inserted at
     * that node's own index.
     */
    public void removeSelected() {
        if (entry != null)
            entry.removeChangeListener(this);
        // Editing an entry that was not modified leaves the tree unchanged.
        if (!modified && !noEntry)
            return;
        JTree tree = treeView.getTree();
        FileSetTree model = (FileSetTree) tree.getModel();
        TreePath selPath = tree.getSelectionPath();
        BaseTreeNode parent, sel;
        int childIndex = -1;

        if (selPath == null) {
            parent = treeView.getRootFolder();
            sel = null;
        } else {
            sel = (BaseTreeNode) selPath.getLastPathComponent();
            if (sel instanceof FileEntryNode || sel instanceof DirectoryConfigNode) {
                parent = sel;
            } else {
                if (sel instanceof BaseFileNode) {
                    parent = (BaseTreeNode) sel.getChildAt(0);
                } else {
                    parent = (BaseTreeNode) sel.getParent();

                    childIndex = parent.getChildIndex(sel);
                }
            }
        }
        // When editing, the selected node is the edited one: it is removed, and the new node takes
        // its index, or is appended if it was the last child. For example, among three children,
        // editing index 1 reinserts at 1, while editing index 2 sets childIndex to -1 and appends.
        if (!noEntry) {
            int removeIndex = parent.getChildIndex(sel);
            if (removeIndex == parent.getChildCount() - 1)
                childIndex = -1;
            if (sel != null)
                parent.remove(sel);
            model.nodesWereRemoved(parent, new int[]{removeIndex}, new Object[]{sel});
        }
        addNewNode(parent, childIndex);
        BaseTreeNode newSel;
        // After an append, the new selection is the last child; otherwise it is the node now at
        // childIndex.
        if (childIndex == -1) {
            newSel = (BaseTreeNode) parent.getChildAt(parent.getChildCount() - 1);
        } else {
            newSel = (BaseTreeNode) parent.getChildAt(childIndex);
        }
        tree.setSelectionPath(new TreePath(newSel.getPath()));
        treeView.markModified();
    }

    /**
     * Builds the tree node for the chosen type and inserts it at pos, where -1 appends. Only FILES
     * entries are checked for duplicates under the parent.
     */
    public void addNewNode(BaseTreeNode parent, int pos) {
        switch (typeSelector.getEntryType()) {
            case DIRECTORY: {
                FileSetNode root = new FileSetNode((DirEntry) entry);
                insertNode(root, parent, pos, false);
                break;
            }
            case FILES: {
                addFileEntries(parent, pos);
                break;
            }
            case VARIABLE: {
                ReferenceNode refNode = new ReferenceNode((VariableEntry) entry);
                insertNode(refNode, parent, pos, false);
                break;
            }
        }
    }

    protected void initPanels() {
        createTypeEditor();
        built = true;
    }

    @Override
    protected void layoutPanels() {
        super.layoutPanels();
        setMinimumSize(new Dimension(600, 400));
    }

    @Override
    protected void buildPhases() {
        // The type phase is always added. Step phases, and their panels, follow only once
        // subEditors is set, each one mapped to its editor under the editor's name.
        setRestDefined(subEditors == null);
        addPhaseNoHelp(TYPE_KEY, "Select type");
        if (!isRestDefined()) {
            for (FileEntryEditor subEditor : subEditors) {
                addPhaseNoHelp(subEditor.getName(), subEditor.createTitleLabel());
                mapPhase(subEditor, subEditor.getName());
            }
        }
        if (built)
            buildPanels();
    }

    @Override
    public String getHelpKey() {
        return CONCEPT_NAME;
    }

    @Override
    protected boolean isPhaseAllowed(String key) {
        return super.isPhaseAllowed(key);
    }

    @Override
    protected JComponent createSidebarFooter() {
        return null;
    }

    protected void createTypeEditor() {
        typeSelector = new EntryTypeStep(this);
        buildPanels();
    }

    @Override
    protected boolean useCompactSidebar() {
        return true;
    }

    /**
     * Adds the type step panel first, then each step in array order.
     */
    private void buildPanels() {
        addPhasePanel(typeSelector);
        if (!isRestDefined()) {
            for (FileEntryEditor subEditor : subEditors)
                addPhasePanel(subEditor);
        }
    }

    /**
     * Clones the wizard's FileEntry once for each pending file and sets that file's path on the
     * clone. The returned index is passed from one insert to the next, so the files keep their
     * list order. With pos 2 and files a, b and c they land at 2, 3 and 4; with -1 each is
     * appended. A file already present under the parent is skipped and does not use up an index.
     */
    private void addFileEntries(BaseTreeNode parent, int pos) {
        int childIndex = pos;
        JTree tree = treeView.getTree();

        for (File entryFile : pendingFiles) {

            FileEntry fileEntry = (FileEntry) entry.clone();

            fileEntry.setFile(entryFile.getPath());

            ExtraFileSetNode newNode = new ExtraFileSetNode(fileEntry);


            childIndex = insertNode(newNode, parent, childIndex, true);
        }

        // Expands the parent so the inserted files are visible.
        tree.expandPath(new TreePath(parent.getPath()));
    }

    /**
     * Inserts at pos and notifies the model. It returns the index for the next insert: pos + 1
     * after an insert, -1 after an append, and pos unchanged when checkMultiple finds an
     * equivalent child and nothing is added.
     */
    private int insertNode(BaseTreeNode newNode, BaseTreeNode parent, int pos, boolean checkMultiple) {

        FileSetTree model = (FileSetTree) treeView.getTree().getModel();

        if (checkMultiple && containsEquivalent(parent, newNode))
            return pos;

        int childIndex = pos;
        if (pos >= 0) {
            parent.insert(newNode, childIndex);
            model.nodesWereInserted(parent, new int[]{childIndex});
            childIndex++;
        } else {
            parent.add(newNode);
            int index = parent.getChildCount() - 1;
            model.nodesWereInserted(parent, new int[]{index});
        }
        return childIndex;
    }

    /**
     * A child counts as equivalent only if its class is exactly the new node's class, it is a
     * ConfigNode, and both configs return equal values from getFile(false).
     */
    private boolean containsEquivalent(BaseTreeNode parent, BaseTreeNode newNode) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            BaseTreeNode child = (BaseTreeNode) parent.getChildAt(i);
            if (child.getClass() == newNode.getClass()) {
                if (child instanceof ConfigNode) {
                    if (((ConfigNode) child).getConfig().getFile(false).equals(((ConfigNode) newNode).getConfig().getFile(false)))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * FileSetView calls this after each selection refresh; only the entry reference is cleared.
     */
    public void detachEntry() {
        entry = null;
    }

    /**
     * Must be set before addNewNode runs for a FILES entry, because addFileEntries iterates over
     * this list.
     */
    public void setFiles(List<File> pendingFiles) {
        this.pendingFiles = pendingFiles;
    }
}
