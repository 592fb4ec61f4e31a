/*
 * List model over the project's launcher configurations, shown as one base item at position 0
 * followed by the launchers from getConfigs. Adding and editing both go through a shared
 * LauncherEditor that showWizard creates on first use. After showAsDialog returns, each caller
 * checks the wizard's exiting flag and only then stores the result and fires list events. The id
 * and name uniqueness checks scan the same list and skip the item being edited.
 */
package com.install4j.gui.views.launchers;

import com.melmedor.config.MelmedorProject;
import com.install4j.config.CustomIdItem;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.gui.views.LaunchersView;
import com.install4j.gui.views.editors.CustomIdDialog;
import com.install4j.gui.views.list.ItemListModel;

import java.awt.Window;
import java.util.List;

public class LauncherListModel extends ItemListModel {

    private LaunchersView frame;
    /**
     * Created on first use and then reused; refreshWizardBaseConfig resets its project config and
     * launcher.
     */
    private LauncherEditor wizard;

    public LauncherListModel(final LaunchersView frame) {
        super(frame);
        this.frame = frame;
    }

    @Override
    public boolean isUniqueId(String id, Object exclude) {
        for (LauncherConfig launcherConfig : getConfigs()) {
            if (launcherConfig != exclude && launcherConfig.getCustomizedId().equals(id)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isUniqueName(String name, Object exclude) {
        for (LauncherConfig launcherConfig : getConfigs()) {
            if (launcherConfig != exclude && launcherConfig.getName(false).equals(name)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Example: with two launchers getSize is 3, and index 2 returns getConfigs().get(1).
     */
    public LauncherConfig getConfigAt(int index) {
        // index 0 is the item provided by the base model, the launchers follow
        if (index == 0)
            return (LauncherConfig) super.getItem(0);
        else
            return getConfigs().get(index - 1);
    }

    @Override
    public int getSize() {
        return 1 + getConfigs().size();
    }

    /**
     * Fetched again on each call and modified in place by remove, duplicate and move.
     */
    private List<LauncherConfig> getConfigs() {
        return getFrame().initWindow().getActionsSection().getItems();
    }

    @Override
    protected boolean removeItem(int index) {
        getConfigs().remove(index);
        return true;
    }

    @Override
    protected boolean duplicateItem(int index) {
        final List<LauncherConfig> configList = getConfigs();
        LauncherConfig toCopy = configList.get(index);
        // The deep copy gets a derived name from copyName and is appended at the end of the list.
        final LauncherConfig newConfig = toCopy.copy(true);
        newConfig.setName(copyName(toCopy.getName(false)));
        configList.add(newConfig);
        return true;
    }

    @Override
    protected boolean shiftItem(int index) {
        final LauncherConfig toShift = getConfigs().get(index);
        // Opens the custom id dialog for the item; only a confirmed dialog marks the project
        // modified.
        if (CustomIdDialog.showDialog(getView().getFrame(), "Please enter a name for the launcher configuration:", toShift, this, false, getFrame(), false)) {
            getFrame().setModified(true);
            return true;
        }
        return false;
    }

    @Override
    protected String itemName(int index) {
        return getConfigs().get(index).getName(false);
    }

    @Override
    protected void detachItem(int index) {
        // Edits a copy, so cancelling leaves the stored launcher untouched; if the wizard
        // finished, the edited copy replaces the original at the same index.
        final LauncherConfig configToCopy = getConfigs().get(index);
        final LauncherConfig copy = configToCopy.copy(false);
        copy.prepareForEdit();
        showWizard(copy);
        if (!wizard.isExiting()) {
            getFrame().initWindow().getActionsSection().setItem(index, wizard.getLauncher());
            fireContentsChanged(this, index, index);
        }
    }

    @Override
    protected boolean canAddItem() {
        // The new config is edited in the wizard before it is stored. On completion its name is
        // made unique, it is appended, and its last position is reported as the added interval.
        // The method returns false either way.
        final LauncherConfig newConfig = new LauncherConfig(frame.getFrame().initWindow());
        showWizard(newConfig);
        if (!wizard.isExiting()) {
            newConfig.setName(uniqueName(newConfig.getName(false)));
            getFrame().initWindow().getActionsSection().addItem(newConfig);
            getFrame().setModified(true);
            int index = getConfigs().size() - 1;
            fireIntervalAdded(this, index, index);
        }
        return false;
    }

    @Override
    protected boolean moveItemTo(int fromIndex, int toIndex, boolean insertCopy) {
        final List<LauncherConfig> configList = getConfigs();
        try {
            final int addPos;
            final LauncherConfig sourceConfig = configList.get(fromIndex);
            LauncherConfig configToAdd = sourceConfig;

            if (insertCopy) {
                configToAdd = configToAdd.copy(true);
                configToAdd.setName(copyName(sourceConfig.getName(false)));
                addPos = toIndex + 1;
            } else {
                if (toIndex < fromIndex) {
                    addPos = toIndex;
                } else {
                    addPos = toIndex + 1;
                }
            }

            configList.add(addPos, configToAdd);
            if (!insertCopy) {
                // inserting before the source shifted it by one
                final int removePos;
                if (toIndex < fromIndex) {
                    removePos = fromIndex + 1;
                } else {
                    removePos = fromIndex;
                }
                configList.remove(removePos);
            }
            return true;
        } catch (IndexOutOfBoundsException e) {
            return false;
        }
    }

    private void showWizard(LauncherConfig newConfig) {
        final MelmedorProject project = newConfig.getSettings();
        // The first call builds the editor inside runWithProgress, showing a progress message;
        // later calls rebind the existing editor to the new config.
        if (wizard == null) {
            wizard = (LauncherEditor) runWithProgress(() -> {
                final LauncherEditor editor = new LauncherEditor(frame.getFrame());
                refreshWizardBaseConfig();
                editor.setLauncher(newConfig);
                return editor;
            }, "Initializing launcher wizard ...");
        } else {
            wizard.setLauncher(newConfig);
        }
        // The project config comes from the launcher's own settings and is set just before the
        // dialog is shown.
        wizard.setProjectConfig(project);
        wizard.showAsDialog((Window) getView().getFrame());
    }

    public void refreshWizardBaseConfig() {
        if (wizard != null) {
            // Rebinds the wizard to a project config built from the base config's options and
            // unbinds its launcher; does nothing before the wizard exists.
            wizard.setProjectConfig(new MelmedorProject(frame.getFrame().getBaseConfig().getOptions()));
            wizard.clearLauncher();
        }
    }

    @Override
    public CustomIdItem getItem(int i) {
        return getConfigAt(i);
    }

    @Override
    public Object getElementAt(int i) {
        return getConfigAt(i);
    }
}
