package com.install4j.runtime.beans.actions.update;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.context.Context;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UninstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.actions.ActionFiles;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;

/**
 * Records a downloaded update installer so that it is run when the application starts next.
 */
public class ScheduleUpdateAction extends AbstractInstallOrUninstallAction {

    private File installerFile;
    private String version = "";
    private String[] arguments = new String[0];
    private int maxTries = 3;
    private int maxCancelCount = 3;

    @Override
    public boolean install(InstallerContext context) throws UserCanceledException {
        return execute(context);
    }

    @Override
    public boolean uninstall(UninstallerContext context) throws UserCanceledException {
        return execute(context);
    }

    private boolean execute(Context context) {
        Properties schedule = new Properties();
        schedule.setProperty("installerFile", ActionFiles.resolve(context, installerFile).getAbsolutePath());
        schedule.setProperty("version", version);
        schedule.setProperty("arguments", String.join(" ", arguments));
        schedule.setProperty("maxTries", String.valueOf(maxTries));
        schedule.setProperty("maxCancelCount", String.valueOf(maxCancelCount));
        File file = new File(context.getInstallationDirectory(), ".install4j/update.properties");
        try {
            Files.createDirectories(file.getParentFile().toPath());
            try (OutputStream out = new FileOutputStream(file)) {
                schedule.store(out, null);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public File getInstallerFile() {
        return installerFile;
    }

    public void setInstallerFile(File installerFile) {
        this.installerFile = installerFile;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String[] getArguments() {
        return arguments;
    }

    public void setArguments(String[] arguments) {
        this.arguments = arguments;
    }

    public int getMaxTries() {
        return maxTries;
    }

    public void setMaxTries(int maxTries) {
        this.maxTries = maxTries;
    }

    public int getMaxCancelCount() {
        return maxCancelCount;
    }

    public void setMaxCancelCount(int maxCancelCount) {
        this.maxCancelCount = maxCancelCount;
    }
}
