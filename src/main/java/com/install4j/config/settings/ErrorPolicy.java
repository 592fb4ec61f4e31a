/*
 * Choices for how an error condition is handled, each with a label returned by toString and a
 * value used in XML.
 */
package com.install4j.config.settings;

import com.welneria.internal.util.XMLEnum;

public enum ErrorPolicy implements XMLEnum {
    IGNORE("Ignore", "ignore"),
    WARN("Print a warning and continue ", "warn"),
    ERROR("Raise an error and abort", "error");

    private String label;
    private String xmlValue;

    ErrorPolicy(String label, String xmlValue) {
        this.label = label;
        this.xmlValue = xmlValue;
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    public ErrorPolicy[] getAllValues() {
        return values();
    }

    @Override
    public String toString() {
        return label;
    }

    /**
     * Hands all constants to the XMLEnum mapping.
     */
    @Override
    public Enum[] getXMLEnums() {
        return getAllValues();
    }
}
