/*
 * Enumerates how an installation type chooses its components: all, the default selection, or
 * specific ones. toString returns the label.
 */
package com.install4j.runtime.beans.screens.installationtype;

/**
 * Which installation components an installation type selects.
 */
public enum ComponentsSelectionType {

    ALL("All components"),
    DEFAULT("Default selection"),
    SPECIFIC("Specific components");

    private final String description;

    ComponentsSelectionType(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
