/*
 * Lists three back-button modes. Each has a capitalized display text for toString and a lowercase
 * value that getXMLValue returns for the XMLEnum interface.
 */
package com.install4j.runtime.beans.screens;

import com.welneria.internal.util.XMLEnum;

/**
 * Whether a screen lets the user go back.
 */
public enum BackButtonType implements XMLEnum<BackButtonType> {

    SAFE("Safe", "safe"),
    ALWAYS("Always", "always"),
    HIDDEN("Hidden", "hidden");

    private final String description;
    /**
     * Lowercase form, such as "always" for ALWAYS, separate from the display text.
     */
    private final String xmlValue;

    BackButtonType(String description, String xmlValue) {
        this.description = description;
        this.xmlValue = xmlValue;
    }

    public String getXMLValue() {
        return xmlValue;
    }

    public BackButtonType[] getXMLEnums() {
        // values() builds a new array of all three constants on each call.
        return values();
    }

    @Override
    public String toString() {
        return description;
    }
}
