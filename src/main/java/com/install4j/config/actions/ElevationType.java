/*
 * Lists the elevation choices, each with a display label returned by toString, a value for XML and
 * an integer code.
 */
package com.install4j.config.actions;

import com.welneria.internal.util.XMLEnum;

public enum ElevationType implements XMLEnum {
    INHERIT("Inherit from parent", "inherit", 1),
    NONE("Do not elevate", "none", 2),
    ELEVATE("Elevate to maximum available privileges", "elevated", 3);

    /**
     * Searches by code: 1, 2 and 3 give INHERIT, NONE and ELEVATE, and any other code gives null,
     * which callers must handle.
     */
    public static ElevationType fromCode(int code) {
        for (ElevationType elevationType : values()) {
            if (elevationType.code == code) {
                return elevationType;
            }
        }
        return null;
    }

    private String label;
    private String xmlValue;
    private int code;

    ElevationType(String label, String xmlValue, int code) {
        this.label = label;
        this.xmlValue = xmlValue;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    public ElevationType[] getConstants() {
        return ElevationType.values();
    }

    @Override
    public String toString() {
        return label;
    }

    @Override
    public Enum[] getXMLEnums() {
        // Returns all three constants in declaration order.
        return getConstants();
    }
}
