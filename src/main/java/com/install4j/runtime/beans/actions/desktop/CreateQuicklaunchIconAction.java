package com.install4j.runtime.beans.actions.desktop;

import com.install4j.api.Util;
import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.actions.AutoUninstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.actions.ActionFiles;
import java.io.File;
import java.io.IOException;

/**
 * Creates a link to an installed file in the quick launch bar on Windows.
 */
public class CreateQuicklaunchIconAction extends AbstractInstallAction implements AutoUninstallAction {

    private File file;
    private String description = "";
    private File icon;
    private String arguments = "";

    @Override
    public boolean install(InstallerContext context) throws UserCanceledException {
        if (!Util.isWindows()) {
            return true;
        }
        File directory = new File(System.getenv("APPDATA"), "Microsoft\\Internet Explorer\\Quick Launch");
        try {
            File target = ActionFiles.resolve(context, file);
            context.registerUninstallFile(DesktopLinks.createLink(directory, target.getName(), target, arguments, null, ActionFiles.resolve(context, icon), description));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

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
