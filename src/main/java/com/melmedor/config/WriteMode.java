/*
 * Lists the two ways to write an output file, overwrite and append. Each constant carries a
 * display name, an XML value and a suffix, which is empty for overwrite and "+" for append.
 * toString yields the display name, and getXMLEnums returns all constants for the XML handling.
 */
package com.melmedor.config;

import com.welneria.internal.util.XMLEnum;

public enum WriteMode implements XMLEnum {
    OVERWRITE("Overwrite", "overwrite", ""),
    APPEND("Append", "append", "+");

    private String displayName;
    private String xmlValue;
    private String suffix;

    WriteMode(String displayName, String xmlValue, String suffix) {
        this.displayName = displayName;
        this.xmlValue = xmlValue;
        this.suffix = suffix;
    }

    public String getSuffix() {
        return suffix;
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    public WriteMode[] getAllValues() {
        return values();
    }

    @Override
    public String toString() {
        return displayName;
    }

    @Override
    public Enum[] getXMLEnums() {
        return getAllValues();
    }
}
