package com.install4j.runtime.installer.config;

import com.welneria.internal.util.XMLEnum;

/**
 * Whether an MSI wrapper installs for all users of the machine, for the current user, or lets the user choose.
 */
public enum MsiScope implements XMLEnum<MsiScope> {
    PER_MACHINE("Per machine", "perMachine"),
    PER_USER("Per user", "perUser"),
    SELECTABLE("Selectable by user", "selectable");

    private final String description;
    private final String xmlValue;

    MsiScope(String description, String xmlValue) {
        this.description = description;
        this.xmlValue = xmlValue;
    }

    public String getXMLValue() {
        return xmlValue;
    }

    public MsiScope[] getXMLEnums() {
        return values();
    }

    @Override
    public String toString() {
        return description;
    }
}
