/*
 * Holds the settings for polling an HTTP address as plain bean properties, on top of the settings
 * the superclass keeps. The getters return the stored values unchanged.
 */
package com.install4j.runtime.beans.actions.net;

/**
 * Waits until an HTTP server answers.
 */
public class WaitForHttpServerAction extends AbstractWaitForConnectionAction {

    /**
     * Starts as an empty string, not null.
     */
    private String url = "";
    /**
     * Off by default, and the setter stores whatever boolean it is given.
     */
    private boolean acceptAllResponseCodes = false;
    /**
     * Also empty by default and not checked by its setter.
     */
    private String responseCodeVariableName = "";

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isAcceptAllResponseCodes() {
        return acceptAllResponseCodes;
    }

    public void setAcceptAllResponseCodes(boolean acceptAllResponseCodes) {
        this.acceptAllResponseCodes = acceptAllResponseCodes;
    }

    public String getResponseCodeVariableName() {
        return responseCodeVariableName;
    }

    public void setResponseCodeVariableName(String responseCodeVariableName) {
        this.responseCodeVariableName = responseCodeVariableName;
    }
}
