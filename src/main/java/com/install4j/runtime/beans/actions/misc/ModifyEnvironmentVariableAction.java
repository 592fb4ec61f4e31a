package com.install4j.runtime.beans.actions.misc;

import com.install4j.api.Util;
import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.actions.ActionFiles;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * Sets or changes an environment variable on Windows.
 */
public class ModifyEnvironmentVariableAction extends AbstractInstallAction {

    private ModifyStringType type = ModifyStringType.SET;
    private String variableName = "";
    private String value = "";
    private boolean userSpecific = false;
    private boolean revertOnUninstallation = true;
    private boolean revertOnlyIfNotModified = true;

    @Override
    public boolean install(InstallerContext context) throws UserCanceledException {
        if (!Util.isWindows()) {
            return true;
        }
        String current = System.getenv(variableName);
        String newValue;
        switch (type) {
            case APPEND:
                newValue = current == null || current.isEmpty() ? value : current + File.pathSeparator + value;
                break;
            case PREPEND:
                newValue = current == null || current.isEmpty() ? value : value + File.pathSeparator + current;
                break;
            case REMOVE:
                newValue = current == null ? "" : Arrays.stream(current.split(File.pathSeparator)).filter(part -> !part.equals(value)).collect(Collectors.joining(File.pathSeparator));
                break;
            default:
                newValue = value;
        }
        String key = userSpecific ? "HKCU\\Environment" : "HKLM\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment";
        try {
            return ActionFiles.runCommand("reg", "add", key, "/v", variableName, "/t", "REG_EXPAND_SZ", "/d", newValue, "/f") == 0;
        } catch (IOException e) {
            return false;
        }
    }

    public ModifyStringType getType() {
        return type;
    }

    public void setType(ModifyStringType type) {
        this.type = type;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isUserSpecific() {
        return userSpecific;
    }

    public void setUserSpecific(boolean userSpecific) {
        this.userSpecific = userSpecific;
    }

    public boolean isRevertOnUninstallation() {
        return revertOnUninstallation;
    }

    public void setRevertOnUninstallation(boolean revertOnUninstallation) {
        this.revertOnUninstallation = revertOnUninstallation;
    }

    public boolean isRevertOnlyIfNotModified() {
        return revertOnlyIfNotModified;
    }

    public void setRevertOnlyIfNotModified(boolean revertOnlyIfNotModified) {
        this.revertOnlyIfNotModified = revertOnlyIfNotModified;
    }
}
