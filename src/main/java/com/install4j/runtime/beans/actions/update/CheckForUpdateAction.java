package com.install4j.runtime.beans.actions.update;

import com.install4j.api.context.Context;
import com.install4j.runtime.beans.actions.net.DownloadAction;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the update descriptor from its URL and saves it in an installer variable.
 */
public class CheckForUpdateAction extends DownloadAction {

    private String variable = "updateDescriptor";

    @Override
    protected boolean execute(Context context) {
        try (InputStream in = openConnection(getUrl(), "GET").getInputStream()) {
            context.setVariable(variable, new String(in.readAllBytes(), StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            reportError(context, e.getMessage());
            return false;
        }
    }

    public String getVariable() {
        return variable;
    }

    public void setVariable(String variable) {
        this.variable = variable;
    }
}
