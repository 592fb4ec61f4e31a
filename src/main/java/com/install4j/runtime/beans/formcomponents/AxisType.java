package com.install4j.runtime.beans.formcomponents;

/**
 * The direction in which a form component extends.
 */
public enum AxisType {

    HORIZONTAL("Horizontal"),
    VERTICAL("Vertical");

    private final String description;

    AxisType(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
