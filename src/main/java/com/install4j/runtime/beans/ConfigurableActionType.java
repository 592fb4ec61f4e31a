package com.install4j.runtime.beans;

/**
 * What a form component that triggers an action runs: a script or a list of actions.
 */
public enum ConfigurableActionType {
    SCRIPT("Script"),
    ACTION_LIST("Action list");

    private final String description;

    ConfigurableActionType(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
