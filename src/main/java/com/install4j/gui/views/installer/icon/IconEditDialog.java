/*
 * Modal editor for an application's icon that hosts a CustomIconPanel. The panel is built in onAdd
 * and refreshed whenever a value is set. On confirm the panel is validated and collected before
 * the installer document is marked modified, and cancelling with unsaved panel edits asks the user
 * first.
 */
package com.install4j.gui.views.installer.icon;

import com.install4j.InstallerGui;
import com.install4j.gui.views.installer.application.ScreensAndActionsPanel;
import com.install4j.gui.views.installer.editors.PropertyEditorBase;

import javax.swing.JComponent;

public class IconEditDialog extends PropertyEditorBase {
    private CustomIconPanel iconPanel;

    public IconEditDialog(ScreensAndActionsPanel installer) {
        super(installer.getWindow(), installer);
    }

    @Override
    protected String getDialogTitle() {
        return "Edit Icon";
    }

    @Override
    protected void onAdd() {
        super.onAdd();
        // Built after super.onAdd; getAddActionName returns this field, so it is null until onAdd
        // has run.
        iconPanel = new CustomIconPanel((ScreensAndActionsPanel) getInstallerDocument());
    }

    @Override
    protected JComponent getAddActionName() {
        return iconPanel;
    }

    @Override
    protected int getAddDescription() {
        return 600;
    }

    @Override
    protected int getBaseHeight() {
        return -1;
    }

    @Override
    protected String getDialogId() {
        return null;
    }

    @Override
    public void setValue(Object value) {
        super.setValue(value);
        // Refreshes only after the new value is stored, which also clears the panel's modified
        // flag.
        iconPanel.updateControls();
    }

    @Override
    protected void initDialog() {
        // Invalid input returns without calling super.initDialog.
        if (!iconPanel.isValidInput()) {
            return;
        }
        iconPanel.collectSettings();
        // Only a real edit marks the document modified.
        if (iconPanel.createComponents()) {
            getInstallerDocument().modified();
        }
        super.initDialog();
    }

    @Override
    protected void cancel() {
        // Asks only when the panel holds edits; declining returns without reaching super.cancel.
        if (iconPanel.createComponents() && !InstallerGui.confirmDiscardChanges()) {
            return;
        }
        super.cancel();
    }
}
