/*
 * Stores how a progress change is configured: a ProgressChangeType that defaults to SET_PERCENT
 * and three int values for the percent, the timer period and the timer's maximum percent.
 */
package com.install4j.runtime.beans.actions.control;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;

/**
 * Sets, advances or animates the progress bar of the current screen.
 */
public class SetProgressAction extends AbstractInstallOrUninstallAction {

    private ProgressChangeType progressChangeType = ProgressChangeType.SET_PERCENT;
    /**
     * No setter clamps or validates, so values such as -5 or 150 are stored exactly as given.
     */
    private int percentValue = 0;
    private int timerPeriod = 1000;
    /**
     * Defaults to 100 and is independent of percentValue; neither setter adjusts the other.
     */
    private int timerMaxPercentValue = 100;

    public ProgressChangeType getProgressChangeType() {
        return progressChangeType;
    }

    public void setProgressChangeType(ProgressChangeType progressChangeType) {
        this.progressChangeType = progressChangeType;
    }

    public int getPercentValue() {
        return percentValue;
    }

    public void setPercentValue(int percentValue) {
        this.percentValue = percentValue;
    }

    public int getTimerPeriod() {
        return timerPeriod;
    }

    public void setTimerPeriod(int timerPeriod) {
        this.timerPeriod = timerPeriod;
    }

    public int getTimerMaxPercentValue() {
        return timerMaxPercentValue;
    }

    public void setTimerMaxPercentValue(int timerMaxPercentValue) {
        this.timerMaxPercentValue = timerMaxPercentValue;
    }
}
