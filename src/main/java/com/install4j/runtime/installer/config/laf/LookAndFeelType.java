package com.install4j.runtime.installer.config.laf;

import com.welneria.internal.util.XMLEnum;

/**
 * The look and feel of the installer: the bundled cross-platform look and feel, the look and feel of the platform or one set by a custom handler class.
 */
public enum LookAndFeelType implements XMLEnum<LookAndFeelType> {
    CROSS_PLATFORM("Cross-platform look and feel", "crossPlatform"),
    NATIVE("Native look and feel", "native"),
    CUSTOM("Custom look and feel handler", "custom");

    private final String description;
    private final String xmlValue;

    LookAndFeelType(String description, String xmlValue) {
        this.description = description;
        this.xmlValue = xmlValue;
    }

    public String getXMLValue() {
        return xmlValue;
    }

    public LookAndFeelType[] getXMLEnums() {
        return values();
    }

    @Override
    public String toString() {
        return description;
    }
}
