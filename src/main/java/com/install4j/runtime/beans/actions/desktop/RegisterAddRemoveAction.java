package com.install4j.runtime.beans.actions.desktop;

import com.install4j.api.Util;
import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.actions.ActionFiles;
import java.io.File;
import java.io.IOException;

/**
 * Registers the installation in the list of installed software on Windows.
 */
public class RegisterAddRemoveAction extends AbstractInstallAction {

    private String itemName = "${compiler:sys.fullName} ${compiler:sys.version}";
    private IconSource iconSource = IconSource.INSTALLER;
    private File icon;

    @Override
    public boolean install(InstallerContext context) throws UserCanceledException {
        if (!Util.isWindows()) {
            return true;
        }
        String key = "HKLM\\Software\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\" + context.getApplicationId();
        File installationDirectory = context.getInstallationDirectory();
        try {
            boolean success = reg(key, "DisplayName", itemName) &&
                    reg(key, "DisplayVersion", context.getVersion()) &&
                    reg(key, "InstallLocation", installationDirectory.getAbsolutePath()) &&
                    reg(key, "UninstallString", "\"" + new File(installationDirectory, "uninstall.exe").getAbsolutePath() + "\"");
            if (success && iconSource != IconSource.NONE) {
                File iconFile = iconSource == IconSource.CUSTOM ? ActionFiles.resolve(context, icon) : new File(installationDirectory, "uninstall.exe");
                success = reg(key, "DisplayIcon", iconFile.getAbsolutePath());
            }
            return success;
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean reg(String key, String name, String value) throws IOException {
        return ActionFiles.runCommand("reg", "add", key, "/v", name, "/t", "REG_SZ", "/d", value, "/f") == 0;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public IconSource getIconSource() {
        return iconSource;
    }

    public void setIconSource(IconSource iconSource) {
        this.iconSource = iconSource;
    }

    public File getIcon() {
        return icon;
    }

    public void setIcon(File icon) {
        this.icon = icon;
    }
}
