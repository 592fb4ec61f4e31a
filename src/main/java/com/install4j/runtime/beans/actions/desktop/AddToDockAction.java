package com.install4j.runtime.beans.actions.desktop;

import com.install4j.api.actions.AbstractInstallAction;
import java.io.File;

/**
 * Adds an application to the dock on macOS.
 */
public class AddToDockAction extends AbstractInstallAction {

    private File executable;

    public File getExecutable() {
        return executable;
    }

    public void setExecutable(File executable) {
        this.executable = executable;
    }
}
