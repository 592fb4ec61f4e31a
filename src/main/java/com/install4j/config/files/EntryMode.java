/*
 * The two placement choices for a directory entry, each with the label returned by toString and
 * the value stored in XML through the XMLEnum interface.
 */
package com.install4j.config.files;

import com.welneria.internal.util.XMLEnum;

public enum EntryMode implements XMLEnum {
    DIRECT("Add directly to the currently selected node in the distribution tree", "direct"),
    SUBDIR("Add to subdirectory:", "subdir");

    private String description;
    private String xmlValue;

    EntryMode(String description, String xmlValue) {
        this.description = description;
        this.xmlValue = xmlValue;
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    /**
     * values() returns a new array on each call, so callers may change the returned array without
     * affecting the enum.
     */
    public EntryMode[] allValues() {
        return values();
    }


    @Override
    public String toString() {
        return description;
    }

    @Override
    public Enum[] getXMLEnums() {
        return allValues();
    }
}
