package com.install4j.runtime.beans.actions.net;

/**
 * Base class of the actions that download something and can show an error if that fails.
 */
public abstract class DownloadAction extends AbstractHttpRequestAction {

    private boolean showError = true;

    public boolean isShowError() {
        return showError;
    }

    public void setShowError(boolean showError) {
        this.showError = showError;
    }
}
