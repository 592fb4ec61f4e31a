package com.install4j.api.context;

/**
 * Reports the progress of an installation or of a long running operation to the user.
 */
public interface ProgressInterface {

    void setStatusMessage(String message);

    void setDetailMessage(String message);

    void setPercentCompleted(int percent);

    boolean isCancelled();

    /**
     * Whether an unattended installation shows a progress dialog.
     */
    boolean isUnattendedProgressDialog();

    /**
     * Whether alerts are shown to the user in an unattended installation with a progress dialog.
     */
    boolean isAlertsShown();
}
