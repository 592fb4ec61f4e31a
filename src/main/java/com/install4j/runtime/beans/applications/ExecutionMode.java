/*
 * Lists the four execution modes, each with a readable label for toString and a separate string
 * for its XML form, and exposes them through the XMLEnum methods.
 */
package com.install4j.runtime.beans.applications;

import com.welneria.internal.util.XMLEnum;

/**
 * How an installer application runs when no argument selects the mode.
 */
public enum ExecutionMode implements XMLEnum<ExecutionMode> {

    GUI("GUI", "gui"),
    UNATTENDED("Unattended", "unattended"),
    UNATTENDED_WITH_PROGRESS("Unattended with progress dialog", "unattendedWithProgress"),
    CONSOLE("Console", "console");

    private final String description;
    /**
     * Differs from both the constant name and the label: for example UNATTENDED_WITH_PROGRESS has
     * the XML value "unattendedWithProgress" and the label "Unattended with progress dialog".
     */
    private final String xmlValue;

    ExecutionMode(String description, String xmlValue) {
        this.description = description;
        this.xmlValue = xmlValue;
    }

    public String getXMLValue() {
        return xmlValue;
    }

    /**
     * values() returns a new array on each call, so callers can change the array they get without
     * affecting the enum.
     */
    public ExecutionMode[] getXMLEnums() {
        return values();
    }

    @Override
    public String toString() {
        return description;
    }
}
