package com.install4j.api.context;

/**
 * What the installer does when a file that it installs already exists. The int values are the
 * ones stored in the project file.
 */
public enum OverwriteMode {
    ALWAYS(0, "Always"),
    NEVER(1, "Never"),
    IF_NEWER(2, "If newer"),
    IF_NEWER_OTHERWISE_ASK(3, "If newer, otherwise ask"),
    ALWAYS_ASK(4, "Always ask"),
    ALWAYS_ASK_EXCEPT_FOR_UPDATE(5, "Always ask except for update");

    /**
     * Returns the mode with the given int value, or null if there is none.
     */
    public static OverwriteMode getFromIntValue(int intValue) {
        for (OverwriteMode overwriteMode : values()) {
            if (overwriteMode.intValue == intValue) {
                return overwriteMode;
            }
        }
        return null;
    }

    private final int intValue;
    private final String description;

    OverwriteMode(int intValue, String description) {
        this.intValue = intValue;
        this.description = description;
    }

    public int getIntValue() {
        return intValue;
    }

    @Override
    public String toString() {
        return description;
    }
}
