package com.install4j.runtime.beans.screens;

/**
 * Whether a screen lets the user go back.
 */
public enum BackButtonType {

    SAFE("Safe"),
    ALWAYS("Always"),
    HIDDEN("Hidden");

    private final String description;

    BackButtonType(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
