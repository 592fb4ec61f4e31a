package com.install4j.config.actions;

import com.welneria.internal.util.XMLEnum;

import java.util.List;

/**
 * Selects which properties of a bean are taken: all of them, only the listed ones, or all but the
 * listed ones.
 */
public enum InclusionMode implements XMLEnum<InclusionMode> {
    ALL("all"),
    INCLUDE("include"),
    EXCLUDE("exclude");

    private final String xmlValue;

    InclusionMode(String xmlValue) {
        this.xmlValue = xmlValue;
    }

    /**
     * Only the modes that work with a list of property names are restricted.
     */
    public boolean isRestricted() {
        return this != ALL;
    }

    public boolean matches(String propertyName, List<String> propertyNames) {
        switch (this) {
            case INCLUDE:
                return propertyNames.contains(propertyName);
            case EXCLUDE:
                return !propertyNames.contains(propertyName);
            default:
                return true;
        }
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    @Override
    public InclusionMode[] getXMLEnums() {
        return values();
    }
}
