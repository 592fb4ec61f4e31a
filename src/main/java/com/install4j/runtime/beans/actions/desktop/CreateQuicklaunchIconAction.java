/*
 * Holds the four settings of a quick launch link: the target file and icon as File values that are
 * null until set, and description and arguments strings that start empty. Each getter returns its
 * field unchanged and each setter overwrites it without checks.
 */
package com.install4j.runtime.beans.actions.desktop;

import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.actions.AutoUninstallAction;
import java.io.File;

/**
 * Creates a link to an installed file in the quick launch bar on Windows.
 */
public class CreateQuicklaunchIconAction extends AbstractInstallAction implements AutoUninstallAction {

    private File file;
    private String description = "";
    private File icon;
    private String arguments = "";

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public File getIcon() {
        return icon;
    }

    public void setIcon(File icon) {
        this.icon = icon;
    }

    public String getArguments() {
        return arguments;
    }

    public void setArguments(String arguments) {
        this.arguments = arguments;
    }
}
