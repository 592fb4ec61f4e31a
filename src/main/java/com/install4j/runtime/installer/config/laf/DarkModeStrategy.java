/*
 * Offers three theme choices. Each pairs the label that toString returns with the token that
 * getXMLValue returns for XML, and getXMLEnums lists every constant for that mapping.
 */
package com.install4j.runtime.installer.config.laf;

import com.welneria.internal.util.XMLEnum;

/**
 * Whether the cross-platform look and feel uses its light or its dark theme.
 */
public enum DarkModeStrategy implements XMLEnum<DarkModeStrategy> {
    AUTO_DETECT("Follow the dark mode of the operating system", "autoDetect"),
    ALWAYS_LIGHT("Always light", "alwaysLight"),
    ALWAYS_DARK("Always dark", "alwaysDark");

    private final String description;
    private final String xmlValue;

    DarkModeStrategy(String description, String xmlValue) {
        this.description = description;
        this.xmlValue = xmlValue;
    }

    public String getXMLValue() {
        return xmlValue;
    }

    public DarkModeStrategy[] getXMLEnums() {
        return values();
    }

    @Override
    public String toString() {
        return description;
    }
}
