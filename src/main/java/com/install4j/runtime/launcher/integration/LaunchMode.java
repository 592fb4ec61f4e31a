/*
 * Enumerates when a launcher starts an integrated installer application. Each constant pairs a
 * display description, which toString returns, with a key that getXMLValue returns.
 */
package com.install4j.runtime.launcher.integration;

import com.welneria.internal.util.XMLEnum;

/**
 * When a launcher starts an integrated installer application, relative to the start of the launcher.
 */
public enum LaunchMode implements XMLEnum<LaunchMode> {
    STARTUP_SYNC("Before the launcher starts, wait for the application", "startupSync"),
    STARTUP_ASYNC("When the launcher starts, in parallel", "startupAsync"),
    FIRST_WINDOW("When the first window is shown", "firstWindow"),
    API("When called through the launcher API", "api");

    private final String description;
    private final String xmlValue;

    LaunchMode(String description, String xmlValue) {
        this.description = description;
        this.xmlValue = xmlValue;
    }

    public String getXMLValue() {
        return xmlValue;
    }

    /**
     * Returns all constants in declaration order through values(), which creates a new array on
     * each call.
     */
    public LaunchMode[] getXMLEnums() {
        return values();
    }

    @Override
    public String toString() {
        return description;
    }
}
