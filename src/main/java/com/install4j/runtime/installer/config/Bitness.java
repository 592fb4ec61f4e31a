package com.install4j.runtime.installer.config;

import com.welneria.internal.util.XMLEnum;

/**
 * The bitness of the Java runtime and the native libraries that an installer is built for.
 */
public enum Bitness implements XMLEnum<Bitness> {
    BIT32("32-bit", "32"),
    BIT64("64-bit", "64"),
    UNDEFINED("Undefined", "undefined");

    private final String description;
    private final String xmlValue;

    Bitness(String description, String xmlValue) {
        this.description = description;
        this.xmlValue = xmlValue;
    }

    public String getXMLValue() {
        return xmlValue;
    }

    public Bitness[] getXMLEnums() {
        return values();
    }

    public boolean is64Bit() {
        return this == BIT64;
    }

    @Override
    public String toString() {
        return description;
    }
}
