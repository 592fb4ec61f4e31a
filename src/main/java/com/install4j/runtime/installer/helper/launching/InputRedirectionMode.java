/*
 * Lists the three sources of a process's standard input. Each constant carries a display text
 * returned by toString and a value returned by getXMLValue.
 */
package com.install4j.runtime.installer.helper.launching;

import com.welneria.internal.util.XMLEnum;

/**
 * Where the standard input of an executed process comes from.
 */
public enum InputRedirectionMode implements XMLEnum<InputRedirectionMode> {
    NONE("No redirection", "none"),
    STRING("From a string", "string"),
    FILE("From a file", "file");

    private final String description;
    private final String xmlValue;

    InputRedirectionMode(String description, String xmlValue) {
        this.description = description;
        this.xmlValue = xmlValue;
    }

    public String getXMLValue() {
        return xmlValue;
    }

    /**
     * Returns every constant, in declaration order.
     */
    public InputRedirectionMode[] getXMLEnums() {
        return values();
    }

    @Override
    public String toString() {
        return description;
    }
}
