/*
 * Configures a message action with two pairs of a flag and a text. The status pair is on by
 * default and the detail pair off, and both texts start as empty strings rather than null.
 */
package com.install4j.runtime.beans.actions.control;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;

/**
 * Sets the status and the detail message of the progress display.
 */
public class SetMessageAction extends AbstractInstallOrUninstallAction {

    private boolean useStatus = true;
    private String statusMessage = "";
    /**
     * Each flag is independent of its text: setDetailMessage does not switch useDetail on, so a
     * detail text can be stored while the flag stays false.
     */
    private boolean useDetail = false;
    private String detailMessage = "";

    public boolean isUseStatus() {
        return useStatus;
    }

    public void setUseStatus(boolean useStatus) {
        this.useStatus = useStatus;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public boolean isUseDetail() {
        return useDetail;
    }

    public void setUseDetail(boolean useDetail) {
        this.useDetail = useDetail;
    }

    public String getDetailMessage() {
        return detailMessage;
    }

    public void setDetailMessage(String detailMessage) {
        this.detailMessage = detailMessage;
    }
}
