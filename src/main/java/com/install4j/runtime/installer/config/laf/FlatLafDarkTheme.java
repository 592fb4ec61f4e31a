package com.install4j.runtime.installer.config.laf;

import com.welneria.internal.util.XMLEnum;

/**
 * The theme of the cross-platform look and feel in dark mode. CUSTOM uses an IntelliJ theme given by name.
 */
public enum FlatLafDarkTheme implements XMLEnum<FlatLafDarkTheme> {
    DARCULA("Darcula", "darcula", "com.formdev.flatlaf.FlatDarculaLaf"),
    DARK("Flat dark", "dark", "com.formdev.flatlaf.FlatDarkLaf"),
    CUSTOM("Custom IntelliJ theme", "custom", "");

    private final String description;
    private final String xmlValue;
    private final String lookAndFeelClassName;

    FlatLafDarkTheme(String description, String xmlValue, String lookAndFeelClassName) {
        this.description = description;
        this.xmlValue = xmlValue;
        this.lookAndFeelClassName = lookAndFeelClassName;
    }

    public String getXMLValue() {
        return xmlValue;
    }

    public FlatLafDarkTheme[] getXMLEnums() {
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
