/*
 * Lists the three ways a launcher's vmoptions file is produced: not at all, as a copy of a
 * template, or from configured content. Each constant pairs a label, returned by toString, with an
 * XML value.
 */
package com.install4j.config.launcher;

import com.welneria.internal.util.XMLEnum;

public enum VmOptionsFileMode implements XMLEnum {
    NONE("Do not generate a vmoptions file", "none"),
    TEMPLATE("Copy template file with explanations for user", "template"),
    /**
     * CONTENT pairs with the content text held by VmOptionsFile, whose default mode is TEMPLATE.
     */
    CONTENT("Generate with the following contents:", "content");

    private String description;
    private String xmlValue;

    VmOptionsFileMode(String description, String xmlValue) {
        this.description = description;
        this.xmlValue = xmlValue;
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    public VmOptionsFileMode[] getValues() {
        return values();
    }

    @Override
    public String toString() {
        return description;
    }

    @Override
    public Enum[] getXMLEnums() {
        return getValues();
    }
}
