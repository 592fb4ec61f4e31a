package com.install4j.runtime.beans.formcomponents;

/**
 * How the font of a text in a form component is chosen: the default font, the default font with
 * another style or size, or a font of its own.
 */
public enum FontType {

    DEFAULT("Default"),
    DERIVED("Derived"),
    CUSTOM("Custom");

    private final String description;

    FontType(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
