/*
 * Base for the type dialog's tabs. The constructor runs createComponents, layoutComponents and
 * addListeners in that order, and subclasses read the edited config and the project through the
 * owning dialog.
 */
package com.install4j.gui.views.installer.beaninfos.installationtype;

import com.install4j.gui.ProjectFrame;
import com.install4j.runtime.beans.screens.installationtype.InstallationTypeConfig;

import javax.swing.JPanel;

public abstract class InstallationTypeTabPanel extends JPanel {

    private InstallationTypeDialog dialog;

    protected InstallationTypeTabPanel(InstallationTypeDialog dialog) {
        this.dialog = dialog;
        // Runs inside this constructor, so subclass fields assigned here must have no
        // initializers, or those would run afterwards and overwrite them.
        createComponents();
        layoutComponents();
        addListeners();
    }

    public abstract void load();

    public abstract boolean save();

    protected void createComponents() {
    }

    protected void layoutComponents() {
    }

    protected void addListeners() {
    }

    protected InstallationTypeConfig getConfig() {
        return dialog.getConfig();
    }

    protected ProjectFrame getProject() {
        return dialog.createListView().getParentFrame();
    }
}
