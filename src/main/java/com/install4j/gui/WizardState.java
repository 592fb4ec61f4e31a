package com.install4j.gui;

import com.install4j.config.ApplicationContext;

/**
 * Holds an enabled flag for a project frame. The flag starts from the application context's
 * print-ids-for-export setting and can be changed afterwards with setEnabled.
 */
public class WizardState {
    private boolean enabled;
    private ProjectFrame owner;

    public WizardState(ProjectFrame owner) {
        this.owner = owner;
        enabled = ApplicationContext.getInstance().isPrintIdsForExport();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public ProjectFrame getOwner() {
        return owner;
    }
}
