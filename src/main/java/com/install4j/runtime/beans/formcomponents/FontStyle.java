package com.install4j.runtime.beans.formcomponents;

import java.awt.Font;

/**
 * The style of a derived font.
 */
public enum FontStyle {

    PLAIN("Plain", Font.PLAIN),
    BOLD("Bold", Font.BOLD),
    ITALIC("Italic", Font.ITALIC),
    BOLD_ITALIC("Bold italic", Font.BOLD | Font.ITALIC);

    private final String description;
    private final int style;

    FontStyle(String description, int style) {
        this.description = description;
        this.style = style;
    }

    /**
     * The style constant of java.awt.Font.
     */
    public int getStyle() {
        return style;
    }

    @Override
    public String toString() {
        return description;
    }
}
