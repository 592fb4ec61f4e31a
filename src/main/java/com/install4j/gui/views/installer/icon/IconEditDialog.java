package com.install4j.gui.views.installer.icon;

import com.install4j.InstallerGui;
import com.install4j.gui.views.InstallerView;
import com.install4j.gui.views.installer.editors.InstallerEditDialog;

import javax.swing.JComponent;

/**
 * Modal editor wrapping a CustomIconPanel.
 */
public class IconEditDialog extends InstallerEditDialog {
    private CustomIconPanel iconPanel;

    public IconEditDialog(InstallerView installer) {
        super(installer.getParentWindow(), installer);
    }

    @Override
    protected String getTitle() {
        return "Edit Icon";
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        // Created after the superclass setup, which must finish before the panel can be built from
        // the installer.
        iconPanel = new CustomIconPanel((InstallerView) getInstaller());
    }

    @Override
    protected JComponent createContent() {
        return iconPanel;
    }

    @Override
    protected int getDialogWidth() {
        return 600;
    }

    @Override
    protected int getDialogHeight() {
        // A negative height is handed to the superclass in place of a fixed pixel height.
        return -1;
    }

    @Override
    protected String getPersistenceKey() {
        return null;
    }

    @Override
    public void setEditorValue(Object value) {
        super.setEditorValue(value);
        // Controls are refilled after each new value is set, which also resets the dirty flag for
        // this editing session.
        iconPanel.updateControls();
    }

    @Override
    protected void onOk() {
        // Invalid input keeps the dialog open; the validators have already warned and moved focus.
        if (!iconPanel.isValidInput()) {
            return;
        }
        iconPanel.collectSettings();
        // The project is marked modified only when the user actually changed something, so
        // reopening and confirming unchanged stays clean.
        if (iconPanel.createComponents()) {
            getInstaller().modified();
        }
        super.onOk();
    }

    @Override
    protected void onCancel() {
        // Confirmation is requested only when there are unsaved changes; declining it keeps the
        // dialog open.
        if (iconPanel.createComponents() && !InstallerGui.confirmDiscardChanges()) {
            return;
        }
        super.onCancel();
    }
}
