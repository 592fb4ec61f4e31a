/*
 * List model for the media file list view. Index 0 is an extra entry served by the parent
 * ItemListModel, and the remaining entries map to the project's bundle list, read fresh on each
 * call from the frame's bundles section. Add, edit, duplicate, rename, remove and move operations
 * change that list in place and notify the list through fireIntervalAdded or fireContentsChanged
 * where they do. Adding and editing both go through a single media file wizard that is created on
 * first use and reused after that. disposeWizard releases its windows.
 */
package com.install4j.gui.views.platforms;

import com.install4j.InstallerGui;
import com.install4j.config.ApplicationContext;
import com.install4j.config.CustomIdItem;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.gui.views.MediaView;
import com.install4j.gui.views.editors.CustomIdDialog;
import com.install4j.gui.views.list.ItemListModel;

import java.awt.Window;
import java.util.List;

public class MediaFileListModel extends ItemListModel {
    /**
     * Created lazily by openWizard and kept for later calls, so each add or edit reuses the same
     * wizard.
     */
    private WizardContext2 wizard;

    public MediaFileListModel(MediaView mediaView) {
        super(mediaView);
    }

    /**
     * The item being checked is skipped by reference, so a config may keep its own id when it is
     * renamed.
     */
    @Override
    public boolean isUniqueId(String id, Object item) {
        for (AbstractInstallerConfig mediaFile : getMediaFiles()) {
            if (mediaFile == item) continue;
            if (mediaFile.getCustomizedId().equals(id)) return false;
        }
        return true;
    }

    @Override
    public boolean isUniqueName(String name, Object item) {
        for (AbstractInstallerConfig mediaFile : getMediaFiles()) {
            if (mediaFile == item) continue;
            if (mediaFile.getName(false).equals(name)) return false;
        }
        return true;
    }

    public AbstractInstallerConfig getMediaFile(int idx) {
        // Index 0 is served by the parent model, and index n maps to bundle n-1. For example, with
        // three bundles, getSize is 4 and index 3 returns the third bundle.
        if (idx == 0) return (AbstractInstallerConfig) super.getItem(0);
        else return getMediaFiles().get(idx - 1);
    }

    @Override
    public int getSize() {
        return 1 + getMediaFiles().size();
    }

    private List<AbstractInstallerConfig> getMediaFiles() {
        // The list is the project's live bundle list, so changes made through it change the
        // project itself.
        return getFrame().initWindow().getBundlesSection().getItems();
    }

    @Override
    protected boolean removeItem(int idx) {
        getMediaFiles().remove(idx);
        return true;
    }

    @Override
    protected boolean duplicateItem(int idx) {
        List<AbstractInstallerConfig> mediaFiles = getMediaFiles();
        AbstractInstallerConfig mediaFile = mediaFiles.get(idx);
        // The copy is appended at the end of the list and receives a unique name derived from the
        // original's name.
        AbstractInstallerConfig copy = mediaFile.copyConfig(true);
        copy.setName(uniqueName(mediaFile.getName(false)));
        mediaFiles.add(copy);
        return true;
    }

    @Override
    protected boolean shiftItem(int idx) {
        AbstractInstallerConfig mediaFile = getMediaFiles().get(idx);
        // Opens a dialog to rename the config. The frame is marked modified only when the dialog
        // is confirmed.
        if (CustomIdDialog.showDialog(getView().getFrame(), "Please enter a name for the media file configuration:", mediaFile, this, false, getFrame(), false)) {
            getFrame().setModified(true);
            return true;
        }
        return false;
    }

    @Override
    protected String itemName(int idx) {
        return getMediaFiles().get(idx).getName(false);
    }

    @Override
    protected void detachItem(int idx) {
        // The wizard edits a copy, so cancelling leaves the stored config unchanged.
        AbstractInstallerConfig mediaFile = getMediaFiles().get(idx).copyConfig(false);
        // Enabled media are blocked from editing unless the application context reports the
        // multi-platform edition. The user only gets an info message.
        boolean badge = mediaFile.isEnabled() && !ApplicationContext.getInstance().isMultiPlatform();
        if (badge) {
            InstallerGui.showInfo(getFrame(), "Multi-platform edition required", "This media type can only be edited in the Multi-Platform Edition of install4j.", 1);
            return;
        }

        openWizard(mediaFile);
        if (!wizard.isCancelled()) {
            // On acceptance, the wizard's config replaces the entry at idx in the bundles section,
            // and only that row is reported as changed.
            getFrame().initWindow().getBundlesSection().setItem(idx, wizard.getConfig());
            fireContentsChanged(this, idx, idx);
        }
    }

    @Override
    protected boolean canAddItem() {
        // A null config starts the wizard on a new media file.
        openWizard((AbstractInstallerConfig) null);
        if (!wizard.isCancelled()) {
            AbstractInstallerConfig result = wizard.getConfig();
            result.setName(uniqueName(result.getName(false)));
            getFrame().initWindow().getBundlesSection().addItem(result);
            // The new config was appended, so it sits at the last bundle index.
            int idx = getMediaFiles().size() - 1;
            fireIntervalAdded(this, idx, idx);
            getFrame().setModified(true);
        }
        // Returns false on every path. When the user accepts, the item is added and its event is
        // fired right here instead.
        return false;
    }

    /**
     * Moves or copies bundle fromIndex so that it lands next to toIndex. For example, moving B
     * from 1 to 3 in [A,B,C,D,E] inserts at 4, which gives [A,B,C,D,B,E], then removes index 1,
     * leaving [A,C,D,B,E].
     */
    @Override
    protected boolean moveItemTo(int fromIndex, int toIndex, boolean copy) {
        List<AbstractInstallerConfig> mediaFiles = getMediaFiles();
        try {
            AbstractInstallerConfig bundle = mediaFiles.get(fromIndex);
            int insertIndex;
            if (copy) {
                AbstractInstallerConfig newConfig = bundle.copyConfig(true);
                newConfig.setName(uniqueName(bundle.getName(false)));
                insertIndex = toIndex + 1;
                bundle = newConfig;
            } else insertIndex = toIndex < fromIndex ? toIndex : toIndex + 1;
            mediaFiles.add(insertIndex, bundle);
            // An insert in front of fromIndex pushes the original one place right. For example,
            // moving D from 3 to 1 inserts at 1 and then removes index 4.
            if (!copy) mediaFiles.remove(toIndex < fromIndex ? fromIndex + 1 : fromIndex);
            return true;
        }
        catch (IndexOutOfBoundsException ex) {
            return false;
        }
    }

    private void openWizard(final AbstractInstallerConfig mediaFile) {
        // The first call builds the wizard inside runWithProgress and shows a progress message
        // while it loads. Later calls only load the new config into it.
        if (wizard == null) {
            wizard = (WizardContext2) runWithProgress(() -> {
                WizardContext2 wizard1 = new WizardContext2((MediaView) getView());
                wizard1.loadConfig(mediaFile);
                return wizard1;
            }, "Initializing media file wizard ...");
        } else {
            wizard.loadConfig(mediaFile);
        }
        // Callers read isCancelled and getConfig right after this call returns.
        wizard.showAsDialog((Window) getView().getFrame());
    }

    /**
     * Releases the wizard's windows if a wizard has been created. The cached reference is kept.
     */
    public void disposeWizard() {
        if (wizard != null) {
            wizard.disposeWindows();
        }
    }

    /**
     * Both getItem and getElementAt use the same index offset as getMediaFile.
     */
    @Override
    public CustomIdItem getItem(int idx) {
        return getMediaFile(idx);
    }

    @Override
    public Object getElementAt(int idx) {
        return getMediaFile(idx);
    }
}
