package com.install4j.runtime.installer.helper.launching;

import com.welneria.internal.util.XMLEnum;

/**
 * Where an output stream of an executed process goes.
 */
public enum OutputRedirectionMode implements XMLEnum<OutputRedirectionMode> {
    NONE("No redirection", "none", false),
    VARIABLE("To an installer variable", "variable", true),
    FILE("To a file", "file", false);

    private final String description;
    private final String xmlValue;
    private final boolean waitRequired;

    OutputRedirectionMode(String description, String xmlValue, boolean waitRequired) {
        this.description = description;
        this.xmlValue = xmlValue;
        this.waitRequired = waitRequired;
    }

    public String getXMLValue() {
        return xmlValue;
    }

    public OutputRedirectionMode[] getXMLEnums() {
        return values();
    }

    /**
     * True if the mode only works when the action waits for the process to terminate.
     */
    public boolean isWaitRequired() {
        return waitRequired;
    }

    @Override
    public String toString() {
        return description;
    }
}
