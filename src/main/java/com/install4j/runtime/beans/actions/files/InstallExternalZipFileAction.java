/*
 * Adds to the ZIP extraction base the same overwrite, uninstall, shared, delay and reboot settings
 * CopyFileAction has, with the same defaults. Only field storage happens here.
 */
package com.install4j.runtime.beans.actions.files;

import com.install4j.api.actions.AutoUninstallAction;
import com.install4j.api.context.OverwriteMode;
import com.install4j.api.context.UninstallMode;

/**
 * Installs the contents of a ZIP file that is not part of the installer, so that the uninstaller
 * removes it again.
 */
public class InstallExternalZipFileAction extends AbstractExtractZipFileAction implements AutoUninstallAction {

    /**
     * The defaults are ALWAYS_ASK_EXCEPT_FOR_UPDATE and IF_CREATED. The setters store any value,
     * including null.
     */
    private OverwriteMode overwriteMode = OverwriteMode.ALWAYS_ASK_EXCEPT_FOR_UPDATE;
    private UninstallMode uninstallMode = UninstallMode.IF_CREATED;
    /**
     * The three switches start false and are independent, so setting triggerReboot leaves delay
     * unchanged.
     */
    private boolean shared = false;
    private boolean delay = false;
    private boolean triggerReboot = false;

    public OverwriteMode getOverwriteMode() {
        return overwriteMode;
    }

    public void setOverwriteMode(OverwriteMode overwriteMode) {
        this.overwriteMode = overwriteMode;
    }

    public UninstallMode getUninstallMode() {
        return uninstallMode;
    }

    public void setUninstallMode(UninstallMode uninstallMode) {
        this.uninstallMode = uninstallMode;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public boolean isDelay() {
        return delay;
    }

    public void setDelay(boolean delay) {
        this.delay = delay;
    }

    public boolean isTriggerReboot() {
        return triggerReboot;
    }

    public void setTriggerReboot(boolean triggerReboot) {
        this.triggerReboot = triggerReboot;
    }
}
