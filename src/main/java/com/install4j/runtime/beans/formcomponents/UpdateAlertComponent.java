package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.context.Context;
import com.install4j.runtime.installer.frontend.Messages;

import java.io.File;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Tells the user that an update of an existing installation is performed.
 */
public class UpdateAlertComponent extends SystemFormComponent {

    private boolean updateCheck = true;

    public boolean isUpdateCheck() {
        return updateCheck;
    }

    public void setUpdateCheck(boolean updateCheck) {
        this.updateCheck = updateCheck;
    }

    /**
     * The alert is only visible if the check is on and the installation directory already holds an
     * installation, recognized by its ".install4j" directory.
     */
    @Override
    public JComponent createCenterComponent() {
        JLabel alertLabel = new JLabel(Messages.getString(".UpdateAlert"));
        Context context = getContext();
        File installationDirectory = context == null ? null : context.getInstallationDirectory();
        alertLabel.setVisible(updateCheck && installationDirectory != null && new File(installationDirectory, ".install4j").isDirectory());
        return alertLabel;
    }
}
