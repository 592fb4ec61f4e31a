package com.install4j.api.context;

/**
 * A progress interface for unattended operations without a progress dialog. It keeps the
 * messages and the percentage it is given and shows nothing; subclasses override the
 * notifications that they want to show. The operation is not cancelled.
 */
public class DefaultUnattendedProgressInterface implements UnattendedProgressInterface {

    private String statusMessage;
    private String detailMessage;
    private int percentCompleted;

    @Override
    public void setStatusMessage(String message) {
        statusMessage = message;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    @Override
    public void setDetailMessage(String message) {
        detailMessage = message;
    }

    public String getDetailMessage() {
        return detailMessage;
    }

    @Override
    public void setPercentCompleted(int percent) {
        percentCompleted = percent;
    }

    public int getPercentCompleted() {
        return percentCompleted;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isUnattendedProgressDialog() {
        return false;
    }

    @Override
    public boolean isAlertsShown() {
        return false;
    }
}
