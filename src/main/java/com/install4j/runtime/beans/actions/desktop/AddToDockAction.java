package com.install4j.runtime.beans.actions.desktop;

import com.install4j.api.Util;
import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.actions.ActionFiles;
import java.io.File;
import java.io.IOException;

/**
 * Adds an application to the dock on macOS.
 */
public class AddToDockAction extends AbstractInstallAction {

    private File executable;

    @Override
    public boolean install(InstallerContext context) throws UserCanceledException {
        if (!Util.isMacOS()) {
            return true;
        }
        File target = ActionFiles.resolve(context, executable);
        try {
            String entry = "<dict><key>tile-data</key><dict><key>file-data</key><dict><key>_CFURLString</key><string>" + target.getAbsolutePath() +
                    "</string><key>_CFURLStringType</key><integer>0</integer></dict></dict></dict>";
            return ActionFiles.runCommand("defaults", "write", "com.apple.dock", "persistent-apps", "-array-add", entry) == 0 &&
                    ActionFiles.runCommand("killall", "Dock") == 0;
        } catch (IOException e) {
            return false;
        }
    }

    public File getExecutable() {
        return executable;
    }

    public void setExecutable(File executable) {
        this.executable = executable;
    }
}
