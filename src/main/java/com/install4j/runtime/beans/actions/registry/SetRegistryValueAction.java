package com.install4j.runtime.beans.actions.registry;

import com.install4j.api.Util;
import com.install4j.api.context.Context;
import com.install4j.runtime.beans.actions.ActionFiles;
import java.io.IOException;

/**
 * Sets a string value in the Windows registry.
 */
public class SetRegistryValueAction extends AbstractRegistryAction {

    private String valueName = "";
    private String value = "";
    private boolean createKey = true;

    @Override
    protected boolean execute(Context context) {
        if (!Util.isWindows()) {
            return true;
        }
        try {
            if (!createKey && ActionFiles.runCommand("reg", "query", getKeyPath()) != 0) {
                return false;
            }
            return ActionFiles.runCommand("reg", "add", getKeyPath(), "/v", valueName, "/t", "REG_SZ", "/d", value, "/f") == 0;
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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isCreateKey() {
        return createKey;
    }

    public void setCreateKey(boolean createKey) {
        this.createKey = createKey;
    }
}
