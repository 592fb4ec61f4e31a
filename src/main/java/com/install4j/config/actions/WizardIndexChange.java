/*
 * Lists the ways a wizard index can change, each with a display label from toString, an XML value
 * and a code from 1 to 4.
 */
package com.install4j.config.actions;

import com.welneria.internal.util.XMLEnum;

public enum WizardIndexChange implements XMLEnum {
    UNCHANGED("Leave unchanged", "unchanged", 1),
    NEW("Set a new wizard index", "new", 2),
    STEP("Activate another step", "step", 3),
    REMOVE("Remove the current wizard index", "remove", 4);

    private String label;
    private String xmlValue;
    private int code;

    WizardIndexChange(String label, String xmlValue, int code) {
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

    public WizardIndexChange[] getConstants() {
        return WizardIndexChange.values();
    }

    @Override
    public String toString() {
        return label;
    }

    @Override
    public Enum[] getXMLEnums() {
        // Returns all four constants in declaration order.
        return getConstants();
    }
}
