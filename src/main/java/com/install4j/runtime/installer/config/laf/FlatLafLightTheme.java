package com.install4j.runtime.installer.config.laf;

import com.welneria.internal.util.XMLEnum;

/**
 * The theme of the cross-platform look and feel in light mode. CUSTOM uses an IntelliJ theme given by name.
 */
public enum FlatLafLightTheme implements XMLEnum<FlatLafLightTheme> {
    LIGHT_INTELLIJ("IntelliJ light", "lightIntellij", "com.formdev.flatlaf.FlatIntelliJLaf"),
    LIGHT("Flat light", "light", "com.formdev.flatlaf.FlatLightLaf"),
    CUSTOM("Custom IntelliJ theme", "custom", "");

    private final String description;
    private final String xmlValue;
    private final String lookAndFeelClassName;

    FlatLafLightTheme(String description, String xmlValue, String lookAndFeelClassName) {
        this.description = description;
        this.xmlValue = xmlValue;
        this.lookAndFeelClassName = lookAndFeelClassName;
    }

    public String getXMLValue() {
        return xmlValue;
    }

    public FlatLafLightTheme[] getXMLEnums() {
        return values();
    }

    /**
     * The class name of the look and feel, empty for a custom theme.
     */
    public String getLookAndFeelClassName() {
        return lookAndFeelClassName;
    }

    public boolean isCustom() {
        return this == CUSTOM;
    }

    @Override
    public String toString() {
        return description;
    }
}
