/*
 * Holds one int, sleepTimeMs, which defaults to 1000; the setter stores it without checking, so
 * zero or negative values are kept.
 */
package com.install4j.runtime.beans.actions.control;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;

/**
 * Waits for the given time.
 */
public class SleepAction extends AbstractInstallOrUninstallAction {

    private int sleepTimeMs = 1000;

    public int getSleepTimeMs() {
        return sleepTimeMs;
    }

    public void setSleepTimeMs(int sleepTimeMs) {
        this.sleepTimeMs = sleepTimeMs;
    }
}
