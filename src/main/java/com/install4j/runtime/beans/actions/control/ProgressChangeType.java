/*
 * Lists the five kinds of progress change that SetProgressAction can be set to; toString returns
 * the label given to each constant instead of its name.
 */
package com.install4j.runtime.beans.actions.control;

import java.util.Set;

/**
 * How the Set progress action changes the progress bar.
 */
public enum ProgressChangeType {
    SET_PERCENT("Set percent value"),
    ADD_PERCENT("Add percent value"),
    SET_INDETERMINATE("Set indeterminate"),
    SET_TIMER("Set timer"),
    STOP_TIMER("Stop timer");

    private final String verbose;

    ProgressChangeType(String verbose) {
        this.verbose = verbose;
    }

    @Override
    public String toString() {
        return verbose;
    }
}
