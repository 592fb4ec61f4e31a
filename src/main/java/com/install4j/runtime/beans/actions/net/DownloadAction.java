package com.install4j.runtime.beans.actions.net;

import com.install4j.api.Util;
import com.install4j.api.context.Context;
import javax.swing.JOptionPane;

/**
 * Base class of the actions that download something and can show an error if that fails.
 */
public abstract class DownloadAction extends AbstractHttpRequestAction {

    private boolean showError = true;

    protected void reportError(Context context, String message) {
        if (showError && !context.isUnattended()) {
            Util.showMessage(message, JOptionPane.ERROR_MESSAGE);
        }
    }

    public boolean isShowError() {
        return showError;
    }

    public void setShowError(boolean showError) {
        this.showError = showError;
    }
}
