package com.install4j.api.context;

/**
 * When the uninstaller removes an installed file. The int values are the ones stored in the
 * project file.
 */
public enum UninstallMode {
    IF_CREATED(0, "If created"),
    ALWAYS(1, "Always"),
    NEVER(2, "Never"),
    IF_CREATED_BUT_NOT_FOR_UPDATE(3, "If created, but not for update"),
    ALWAYS_BUT_NOT_FOR_UPDATE(4, "Always, but not for update");

    /**
     * Returns the mode with the given int value, or null if there is none.
     */
    public static UninstallMode getFromIntValue(int intValue) {
        for (UninstallMode uninstallMode : values()) {
            if (uninstallMode.intValue == intValue) {
                return uninstallMode;
            }
        }
        return null;
    }

    private final int intValue;
    private final String description;

    UninstallMode(int intValue, String description) {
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
