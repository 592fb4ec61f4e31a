package com.install4j.runtime.beans.actions.registry;

import com.install4j.api.Util;
import com.install4j.api.context.Context;
import com.install4j.runtime.beans.actions.ActionFiles;
import java.io.IOException;

/**
 * Deletes a key or a value from the Windows registry.
 */
public class DeleteRegistryItemAction extends AbstractRegistryAction {

    private String valueName = "";
    private boolean onlyIfEmpty = false;

    @Override
    protected boolean execute(Context context) {
        if (!Util.isWindows()) {
            return true;
        }
        try {
            if (valueName != null && !valueName.isEmpty()) {
                return ActionFiles.runCommand("reg", "delete", getKeyPath(), "/v", valueName, "/f") == 0;
            }
            if (onlyIfEmpty && ActionFiles.runCommand("reg", "query", getKeyPath() + "\\*") == 0) {
                return true;
            }
            return ActionFiles.runCommand("reg", "delete", getKeyPath(), "/f") == 0;
        } catch (IOException e) {
            return false;
        }
    }

    public String getValueName() {
        return valueName;
    }

    public void setValueName(String valueName) {
        this.valueName = valueName;
    }

    public boolean isOnlyIfEmpty() {
        return onlyIfEmpty;
    }

    public void setOnlyIfEmpty(boolean onlyIfEmpty) {
        this.onlyIfEmpty = onlyIfEmpty;
    }
}
