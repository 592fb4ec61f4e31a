package com.install4j.runtime.beans.formcomponents;

/**
 * A progress bar with a status and a detail line.
 */
public class ProgressComponent extends SystemFormComponent {

    private boolean hideInitially;
    private boolean statusVisible = true;
    private String initialStatusMessage = "";
    private boolean detailVisible = true;
    private String initialDetailMessage = "";

    public boolean isHideInitially() {
        return hideInitially;
    }

    public void setHideInitially(boolean hideInitially) {
        this.hideInitially = hideInitially;
    }

    public boolean isStatusVisible() {
        return statusVisible;
    }

    public void setStatusVisible(boolean statusVisible) {
        this.statusVisible = statusVisible;
    }

    public String getInitialStatusMessage() {
        return initialStatusMessage;
    }

    public void setInitialStatusMessage(String initialStatusMessage) {
        this.initialStatusMessage = initialStatusMessage;
    }

    public boolean isDetailVisible() {
        return detailVisible;
    }

    public void setDetailVisible(boolean detailVisible) {
        this.detailVisible = detailVisible;
    }

    public String getInitialDetailMessage() {
        return initialDetailMessage;
    }

    public void setInitialDetailMessage(String initialDetailMessage) {
        this.initialDetailMessage = initialDetailMessage;
    }
}
