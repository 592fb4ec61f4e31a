/*
 * Lists four font styles for a derived font; each constant's toString gives a readable display
 * name instead of its constant name.
 */
package com.install4j.runtime.beans.formcomponents;

/**
 * The style of a derived font.
 */
public enum FontStyle {

    PLAIN("Plain"),
    BOLD("Bold"),
    ITALIC("Italic"),
    BOLD_ITALIC("Bold italic");

    private final String description;

    FontStyle(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
