package com.install4j.runtime.beans.actions.desktop;

/**
 * Where the icon in the list of installed software comes from.
 */
public enum IconSource {
    INSTALLER("Installer icon"),
    CUSTOM("Custom icon file"),
    NONE("No icon");

    private final String verbose;

    IconSource(String verbose) {
        this.verbose = verbose;
    }

    @Override
    public String toString() {
        return verbose;
    }
}
