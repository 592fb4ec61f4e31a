/*
 * Offers two choices for which associations apply, all of them or a selected set. Each constant
 * pairs a label, returned by toString, with an XML value.
 */
package com.install4j.config.launcher;

import com.welneria.internal.util.XMLEnum;

public enum AssociationMode implements XMLEnum {
    ALL("All associations", "all"),
    SELECTED("Selected associations:", "selected");

    private String description;
    private String xmlValue;

    AssociationMode(String description, String xmlValue) {
        this.description = description;
        this.xmlValue = xmlValue;
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    public AssociationMode[] getValues() {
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
