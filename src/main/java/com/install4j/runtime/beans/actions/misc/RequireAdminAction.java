package com.install4j.runtime.beans.actions.misc;

import com.install4j.api.Util;
import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import java.io.IOException;

/**
 * Requires that the installer runs with administrator rights; on Unix, it can restart itself with sudo.
 */
public class RequireAdminAction extends AbstractInstallAction {

    private boolean sudoRestart = false;

    @Override
    public boolean install(InstallerContext context) throws UserCanceledException {
        if (PrivilegeCheck.hasFullPrivileges()) {
            return true;
        }
        if (sudoRestart && !Util.isWindows() && context.getInstallerFile() != null) {
            try {
                new ProcessBuilder("sudo", context.getInstallerFile().getAbsolutePath()).inheritIO().start();
                context.finish(0);
            } catch (IOException e) {
                return false;
            }
        }
        return false;
    }

    public boolean isSudoRestart() {
        return sudoRestart;
    }

    public void setSudoRestart(boolean sudoRestart) {
        this.sudoRestart = sudoRestart;
    }
}
