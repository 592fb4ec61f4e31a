/*
 * Bean that stores the settings for checking running processes: whether the installation's
 * launchers count, extra executables, a CloseStrategy, whether ignoring is allowed, a time-out and
 * a message. Each value sits in a private field behind a getter and setter pair, with no
 * validation or cross-field logic, so any combination can be set.
 */
package com.install4j.runtime.beans.actions.misc;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import java.io.File;

/**
 * Checks whether launchers of the installation or other executables are running.
 */
public class CheckRunningProcessesAction extends AbstractInstallOrUninstallAction {

    private boolean includeLaunchers = true;
    /**
     * Starts as an empty array; the getter returns this same array instance, not a copy.
     */
    private File[] additionalExecutables = new File[0];
    /**
     * Defaults to USER, whose display text asks the user to close the processes; SOFT_CLOSE and
     * KILL are the other choices.
     */
    private CloseStrategy closeStrategy = CloseStrategy.USER;
    private boolean allowIgnore = false;
    /**
     * Defaults to 10000; the setter accepts any int, including zero or a negative value.
     */
    private int timeOut = 10000;
    private String message = "";

    public boolean isIncludeLaunchers() {
        return includeLaunchers;
    }

    public void setIncludeLaunchers(boolean includeLaunchers) {
        this.includeLaunchers = includeLaunchers;
    }

    public File[] getAdditionalExecutables() {
        return additionalExecutables;
    }

    public void setAdditionalExecutables(File[] additionalExecutables) {
        this.additionalExecutables = additionalExecutables;
    }

    public CloseStrategy getCloseStrategy() {
        return closeStrategy;
    }

    public void setCloseStrategy(CloseStrategy closeStrategy) {
        this.closeStrategy = closeStrategy;
    }

    public boolean isAllowIgnore() {
        return allowIgnore;
    }

    public void setAllowIgnore(boolean allowIgnore) {
        this.allowIgnore = allowIgnore;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
