/*
 * Enumerates when a screen is shown, by navigation direction. Each constant carries a label that
 * toString returns in place of the constant name.
 */
package com.install4j.runtime.beans.screens;

/**
 * For which navigation direction a screen is shown.
 */
public enum VisibilityForNavigationDirection {

    BOTH("Always"),
    NEXT_ONLY("Only when clicking \"Next\""),
    BACK_ONLY("Only when clicking \"Back\"");

    private final String description;

    VisibilityForNavigationDirection(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
