package com.install4j.runtime.beans.actions.misc;

import com.install4j.api.Util;
import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.LauncherSetup;
import com.install4j.api.context.UserCanceledException;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Base class of the actions that change the .vmoptions file of a launcher.
 */
public abstract class AbstractModifyVmOptionsAction extends AbstractInstallAction {

    private String launcherId;
    private MacosVmOptionsType macosVmOptionsType = MacosVmOptionsType.NEXT_TO_BUNDLE;

    @Override
    public boolean install(InstallerContext context) throws UserCanceledException {
        LauncherSetup launcher = context.getLauncherById(launcherId);
        if (launcher == null) {
            return false;
        }
        File file = Util.isMacOS() && macosVmOptionsType == MacosVmOptionsType.BUNDLE ?
                new File(context.getInstallationDirectory(), launcher.getName() + ".app/Contents/vmoptions.txt") :
                new File(context.getInstallationDirectory(), launcher.getName() + ".vmoptions");
        try {
            List<String> lines = file.exists() ? new ArrayList<>(Files.readAllLines(file.toPath())) : new ArrayList<>();
            modify(lines);
            Files.write(file.toPath(), lines);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Changes the lines of the .vmoptions file.
     */
    protected abstract void modify(List<String> lines);

    public String getLauncherId() {
        return launcherId;
    }

    public void setLauncherId(String launcherId) {
        this.launcherId = launcherId;
    }

    public MacosVmOptionsType getMacosVmOptionsType() {
        return macosVmOptionsType;
    }

    public void setMacosVmOptionsType(MacosVmOptionsType macosVmOptionsType) {
        this.macosVmOptionsType = macosVmOptionsType;
    }
}
