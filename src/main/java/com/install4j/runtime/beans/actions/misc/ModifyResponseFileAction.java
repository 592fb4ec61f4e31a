package com.install4j.runtime.beans.actions.misc;

import com.install4j.api.context.Context;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UninstallerContext;
import com.install4j.api.context.UserCanceledException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Set;

/**
 * Writes response file variables into an existing response file.
 */
public class ModifyResponseFileAction extends AbstractWriteResponseFileAction {

    private boolean addVariables = true;

    @Override
    public boolean install(InstallerContext context) throws UserCanceledException {
        return execute(context);
    }

    @Override
    public boolean uninstall(UninstallerContext context) throws UserCanceledException {
        return execute(context);
    }

    private boolean execute(Context context) {
        Properties properties = new Properties();
        File responseFile = getResponseFile(context);
        if (responseFile.exists()) {
            try (InputStream in = new FileInputStream(responseFile)) {
                properties.load(in);
            } catch (IOException e) {
                return false;
            }
        }
        Set<String> existing = properties.stringPropertyNames();
        Properties updated = new Properties() {
            @Override
            public synchronized Object setProperty(String key, String value) {
                return addVariables || existing.contains(key) ? super.setProperty(key, value) : null;
            }
        };
        updated.putAll(properties);
        return write(context, updated);
    }

    public boolean isAddVariables() {
        return addVariables;
    }

    public void setAddVariables(boolean addVariables) {
        this.addVariables = addVariables;
    }
}
