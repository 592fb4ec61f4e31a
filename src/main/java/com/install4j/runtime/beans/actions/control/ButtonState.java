package com.install4j.runtime.beans.actions.control;

/**
 * The states that the cancel button can be put in.
 */
public enum ButtonState {
    ENABLED("Enabled"),
    DISABLED("Disabled"),
    HIDDEN("Hidden");

    private final String verbose;

    ButtonState(String verbose) {
        this.verbose = verbose;
    }

    @Override
    public String toString() {
        return verbose;
    }
}
