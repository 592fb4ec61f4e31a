/*
 * Shows and manages the project's merged projects as a list with add, edit, enable, disable,
 * reorder, file set synchronization and open actions. Add and edit go through one lazily created
 * MergedProjectDialog, and changes are reported to the owning MergedProjectsPanel through
 * modified(). Loading a merged project and comparing its file set names with the main project
 * finds file sets that exist only in the merged project. After the user agrees, empty file sets
 * with those names are added to the main project and the distribution tree is rebuilt. This check
 * runs after adding a project that merges files, and from checkFileSetsUpToDate.
 */
package com.install4j.gui.views.mergedprojects;

import com.welneria.internal.gui.ProgressDialogs;
import com.welneria.internal.gui.YesNo;
import com.welneria.internal.gui.builder.MenuBuilder;
import com.welneria.internal.gui.builder.ToolBarBuilder;
import com.welneria.internal.gui.list.JListBase;
import com.welneria.internal.gui.quicksearch.CellRendererBase;
import com.install4j.Install4JApplication;
import com.install4j.InstallerGui;
import com.install4j.config.FilesConfig;
import com.install4j.config.ProjectConfig;
import com.install4j.config.files.FileSet;
import com.install4j.config.settings.MergedProject;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.buildsettings.MergedProjectsPanel;
import com.install4j.gui.views.project.actions.OpenInNewWindowAction;
import com.install4j.gui.views.project.actions.SynchronizeFileSetsAction;
import com.install4j.gui.views.distfiles.DistributionTreeStep;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JOptionPane;

public class MergedProjectsList extends JListBase<MergedProject> {
    private MergedProjectsPanel owner;

    private SynchronizeFileSetsAction mergeAction;
    private OpenInNewWindowAction importAction;

    /**
     * Created on the first add or edit and reused for later ones.
     */
    private MergedProjectDialog dialog;

    public MergedProjectsList(MergedProjectsPanel owner) {
        super(owner);
        this.owner = owner;
    }

    public MergedProjectsPanel getOwner() {
        return owner;
    }

    @Override
    protected void updateEnabled() {
        super.updateEnabled();
        List<MergedProject> mergedProjects = getItems();
        int[] indices = getSelectedIndices();
        // Remove, synchronize and open need at least one selected project.
        boolean hasSelection = indices.length > 0;
        importAction.setEnabled(hasSelection);
        getRemoveAction().setEnabled(hasSelection);
        mergeAction.setEnabled(hasSelection);

        boolean canEnable = false, canDisable = false;
        // Enable is offered if any selected project is disabled, and disable if any is enabled; a
        // selection with one of each allows both.
        for (int index : indices) {
            canDisable |= mergedProjects.get(index).isEnabled();
            canEnable |= !mergedProjects.get(index).isEnabled();
        }
        getEnableButton().setEnabled(canEnable);
        getDisableAction().setEnabled(canDisable);
    }

    @Override
    protected void createActions() {
        super.createActions();
        mergeAction = new SynchronizeFileSetsAction(this);
        importAction = new OpenInNewWindowAction(this);
    }

    @Override
    protected CellRendererBase createCellRenderer() {
        return new MergedProjectCellRenderer();
    }

    @Override
    public String itemNoun(boolean plural) {
        return plural ? "merged projects" : "merged project";
    }

    @Override
    protected void addMenuEntries(MenuBuilder menu) {
        menu.addAction(getAddAction(), MenuBuilder.PRIORITY_MIDDLE);
        menu.addAction(getEditAction(), MenuBuilder.PRIORITY_MIDDLE);
        menu.appendSeparator(MenuBuilder.PRIORITY_MIDDLE);
        menu.addAction(getEnableAction(), MenuBuilder.PRIORITY_MIDDLE);
        menu.addAction(getDisableAction(), MenuBuilder.PRIORITY_MIDDLE);
        menu.appendSeparator(MenuBuilder.PRIORITY_MIDDLE);
        menu.addAction(mergeAction, MenuBuilder.PRIORITY_MIDDLE);
        menu.addAction(importAction, MenuBuilder.PRIORITY_MIDDLE);
        menu.appendSeparator(MenuBuilder.PRIORITY_MIDDLE);
        menu.addAction(getMoveUpAction(), MenuBuilder.PRIORITY_MIDDLE);
        menu.addAction(getMoveDownAction(), MenuBuilder.PRIORITY_MIDDLE);
    }

    @Override
    protected boolean supportsEnableToggle() {
        return true;
    }

    @Override
    protected boolean hasToolBar() {
        return true;
    }

    @Override
    protected void addToolBarEntries(ToolBarBuilder builder) {
        super.addToolBarEntries(builder);
        builder.addPlainButton(getRemoveAction(), ToolBarBuilder.earlyOrder);
        builder.addPlainButton(mergeAction, ToolBarBuilder.earlyOrder);
        builder.addPlainButton(importAction, ToolBarBuilder.lateOrder);
        builder.appendSpacer(ToolBarBuilder.lateOrder);
    }

    @Override
    public void onAdd() {
        ensureDialog();
        // A fresh project bound to the current project config is filled in by the dialog. It is
        // added to the list only when copyItems() returns false after the dialog closes.
        MergedProject mergedProject = new MergedProject(owner.getFrame().initWindow());
        dialog.setMergedProject(mergedProject);
        dialog.setVisible(true);
        if (!dialog.copyItems()) {
            addItem(mergedProject);

            setSelectedItem(mergedProject);
            modified();
            if (mergedProject.isMergeFiles()) {
                // A project that merges files is checked right away for file sets the main project
                // lacks.
                checkMissingFileSets(Collections.singletonList(mergedProject), false);
            }
        }
    }

    @Override
    protected void onEdit() {
        ensureDialog();
        int[] indices = getSelectedIndices();
        // Editing needs exactly one selected project.
        if (indices.length != 1)
            return;
        int selection = indices[0];
        dialog.setMergedProject(getItems().get(selection));
        dialog.setVisible(true);
        // The list is marked modified and repainted only if the dialog reports that the project
        // changed.
        if (!dialog.copyItems() && dialog.isChanged()) {
            modified();
            repaint();
        }
    }

    private void ensureDialog() {
        if (dialog == null) {
            dialog = new MergedProjectDialog(this);
        }
    }

    @Override
    public void setEnabledState(boolean enable) {
        List<MergedProject> items = getItems();
        int[] indices = getSelectedIndices();
        for (int index : indices) {
            MergedProject item = items.get(index);
            // Each selected project is switched and reselected before the base class updates its
            // own state.
            item.setEnabled(enable);
            selectItem(item);
        }
        super.setEnabledState(enable);
    }

    @Override
    public void modified() {
        owner.modified();
    }

    public void openSelectedProjects() {
        int[] indices = getSelectedIndices();
        List<MergedProject> items = getItems();
        List<String> files = new ArrayList<>(indices.length);

        for (int index : indices) {
            MergedProject mergedProject = items.get(index);
            try {
                // A project whose canonical path fails is skipped with a printed trace; the rest
                // are still queued.
                files.add(mergedProject.getCanonicalProjectFile());
            } catch (IOException ignef) {
                ignef.printStackTrace();
            }
        }
        Install4JApplication.getInstance().queueFiles(files);
    }

    /**
     * Returns true when file sets are missing or a project could not be loaded, whether or not the
     * user then agrees to add them. synchronize picks the message wording and is passed on to
     * addFileSets.
     */
    private boolean checkMissingFileSets(List<MergedProject> mergedProjects, boolean synchronize) {
        ProjectConfig project = owner.getFrame().initWindow();
        List<FileSet> missingFileSets = new ArrayList<>();
        for (MergedProject mergedProject : mergedProjects) {
            ProjectConfig mergeProject;
            try {
                mergeProject = project.loadReferencedProject(mergedProject);
            } catch (Exception exc) {
                exc.printStackTrace();
                // The first project that fails to load ends the check at once, with no question
                // about sets already collected.
                InstallerGui.showInfo(this, "Error reading project file", "There was an error while opening the project file\n" + mergedProject.getProjectFile(), JOptionPane.ERROR_MESSAGE);
                return true;
            }
            FilesConfig filesSection = project.getComponentsSection();
            List<FileSet> fileSets = mergeProject.getComponentsSection().getFileSets();
            for (FileSet fileSet : fileSets) {
                // A file set counts as missing when the main project has none with the same name.
                // Example: merged sets core and docs against a main project with only core yield
                // docs.
                if (filesSection.findFileSetByName(fileSet.getName(false)) == null) {
                    missingFileSets.add(fileSet);
                }
            }
        }
        boolean hasChanges = missingFileSets.size() > 0;
        if (hasChanges) {
            // The message uses the plural when more than one merged project is checked.
            YesNo yesNo = InstallerGui.askEnum(this, "Missing file sets detected", buildMissingFileSetsMessage(missingFileSets, mergedProjects.size() > 1, synchronize), YesNo.YES, YesNo.NO, JOptionPane.QUESTION_MESSAGE);
            if (yesNo.isYes()) {
                addFileSets(missingFileSets, synchronize);
            }
        }
        return hasChanges;
    }

    private void addFileSets(List<FileSet> missingFileSets, boolean synchronize) {
        ProjectFrame frame = owner.getFrame();
        ProjectConfig project = frame.initWindow();
        FilesConfig filesSection = project.getComponentsSection();
        for (FileSet item : missingFileSets) {
            // Each missing set is recreated by name only, as an empty set in the main project.
            FileSet fileSet = new FileSet(project);
            fileSet.setName(item.getName(false));
            filesSection.addFileSet(fileSet);
        }

        DistributionTreeStep distributionTreeStep = frame.getView(DistributionTreeStep.class);
        // The distribution tree model is rebuilt so the new sets appear there.
        distributionTreeStep.getTree().getModel().rebuild();
        modified();

        StringBuilder builder = new StringBuilder();
        // Example: one set gives "1 file set was added to the distribution tree.", three give "3
        // file sets were added ...". The hint about synchronizing is appended only outside
        // synchronization.
        builder.append(missingFileSets.size()).append(" file set");
        if (missingFileSets.size() > 1)
            builder.append("s were");
        else
            builder.append(" was");
        builder.append(" added to the distribution tree.");

        if (!synchronize) {
            builder.append(" To synchronize file sets in the future,\n");
            builder.append("use the \"Synchronize file sets\" action on this step.");
        }
        InstallerGui.showInfo(this, "New file sets were added", builder.toString(), JOptionPane.INFORMATION_MESSAGE);
    }

    private String buildMissingFileSetsMessage(List<FileSet> missingFileSets, boolean moreProjects, boolean detected) {
        StringBuilder builder = new StringBuilder();
        // detected chooses between the "new file sets" and "defined file sets" opening,
        // moreProjects adds the plural s, and each missing set name follows on its own line.
        if (detected)
            builder.append("New file sets were detected in the selected merged project");
        else
            builder.append("File sets were defined in the merged project");
        if (moreProjects)
            builder.append("s");
        builder.append(". If you want to merge those files,\n");
        builder.append("you have to define file sets with the following names in this project:\n\n");
        for (FileSet item : missingFileSets) {
            builder.append("* ").append(item.getName(false)).append("\n");
        }
        builder.append("\nDo you want to add those file sets now?");
        return builder.toString();
    }

    public void checkFileSetsUpToDate() {
        List<MergedProject> mergedProjects = getSelectedItems();
        // All selected projects are loaded first while a progress dialog is shown, before the
        // missing-set check runs.
        ProgressDialogs.runWithProgressLogged(() -> {
            ProjectConfig project = owner.getFrame().initWindow();

            for (MergedProject mergedProject : mergedProjects) {
                try {
                    project.loadReferencedProject(mergedProject);
                } catch (Exception exc) {
                    // load errors are reported by checkMissingFileSets
                }
            }
            return null;
        }, "Checking merged projects ...", owner.getFrame());

        // Passing true selects the wording for newly detected file sets and leaves out the hint
        // about the synchronize action.
        boolean hasChanges = checkMissingFileSets(mergedProjects, true);
        // The up-to-date message appears only when nothing was missing and every project loaded,
        // since a load error also returns true.
        if (!hasChanges) {
            InstallerGui.showInfo(this, "File sets are up to date", "All file sets in the selected merged project" + (mergedProjects.size() == 1 ? "" : "s") + " are already present in this project.", JOptionPane.INFORMATION_MESSAGE);
        }
    }
}
