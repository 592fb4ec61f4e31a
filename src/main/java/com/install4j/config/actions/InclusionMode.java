package com.install4j.config.actions;

import java.util.List;

/**
 * Selects which properties of a bean are taken: all of them, only the listed ones, or all but the
 * listed ones.
 */
public enum InclusionMode {
    ALL,
    INCLUDE,
    EXCLUDE;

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
}
