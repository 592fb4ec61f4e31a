package com.install4j.runtime.beans.actions.properties;

import com.install4j.api.context.Context;
import com.install4j.runtime.beans.actions.ActionFiles;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

/**
 * Removes keys from a properties file.
 */
public class RemovePropertiesAction extends AbstractPropertiesFileAction {

    private String[] keyNames = new String[0];

    @Override
    protected boolean execute(Context context) {
        File propertiesFile = ActionFiles.resolve(context, getFile());
        try {
            Map<String, String> values = read(propertiesFile);
            values.keySet().removeAll(Arrays.asList(keyNames));
            write(propertiesFile, values, System.lineSeparator());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public String[] getKeyNames() {
        return keyNames;
    }

    public void setKeyNames(String[] keyNames) {
        this.keyNames = keyNames;
    }
}
