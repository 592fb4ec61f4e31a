/*
 * Enumerates how often a launcher starts an integrated installer application. Each constant pairs
 * display text from toString with its key from getXMLValue.
 */
package com.install4j.runtime.launcher.integration;

import com.welneria.internal.util.XMLEnum;

/**
 * How often a launcher starts an integrated installer application.
 */
public enum LaunchSchedule implements XMLEnum<LaunchSchedule> {
    FIRST_RUN("On the first run only", "firstRun"),
    ALWAYS("On every run", "always"),
    UPDATE_SCHEDULE("According to the update schedule", "updateSchedule");

    private final String description;
    private final String xmlValue;

    LaunchSchedule(String description, String xmlValue) {
        this.description = description;
        this.xmlValue = xmlValue;
    }

    public String getXMLValue() {
        return xmlValue;
    }

    /**
     * Gives every constant in declaration order through values(), which allocates a fresh array
     * per call.
     */
    public LaunchSchedule[] getXMLEnums() {
        return values();
    }

    @Override
    public String toString() {
        return description;
    }
}
