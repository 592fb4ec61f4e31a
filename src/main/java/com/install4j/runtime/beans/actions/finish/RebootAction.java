package com.install4j.runtime.beans.actions.finish;

import com.install4j.api.Util;
import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UninstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.actions.ActionFiles;
import java.io.IOException;
import javax.swing.JOptionPane;

/**
 * Triggers a reboot at the end of the installation or uninstallation.
 */
public class RebootAction extends AbstractInstallOrUninstallAction {

    private boolean askUser = true;

    @Override
    public boolean install(InstallerContext context) throws UserCanceledException {
        context.triggerReboot(askUser);
        return true;
    }

    @Override
    public boolean uninstall(UninstallerContext context) throws UserCanceledException {
        try {
            return !askUser || Util.showOptionDialog("Reboot now?", new String[]{"Yes", "No"}, JOptionPane.QUESTION_MESSAGE) != 0 ||
                    ActionFiles.runCommand(Util.isWindows() ? new String[]{"shutdown", "/r", "/t", "0"} : new String[]{"shutdown", "-r", "now"}) == 0;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean isAskUser() {
        return askUser;
    }

    public void setAskUser(boolean askUser) {
        this.askUser = askUser;
    }
}
