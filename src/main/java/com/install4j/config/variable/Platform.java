/*
 * Names the three target operating system families; toString gives the label shown to users.
 */
package com.install4j.config.variable;

public enum Platform {
    WINDOWS("Windows"),
    MACOS("macOS"),
    UNIX("Unix");

    private String label;

    Platform(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
