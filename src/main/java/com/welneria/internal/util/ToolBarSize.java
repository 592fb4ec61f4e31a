/*
 * Lists the toolbar icon modes, each with a label, a title and the value stored in XML. The
 * XMLEnum methods expose that value and the full set of constants.
 */
package com.welneria.internal.util;

import org.jetbrains.annotations.Nls;

import com.welneria.internal.annotations.Messages2;

public enum ToolBarSize implements XMLEnum {
    /**
     * Labels and titles are looked up once, when the enum class initializes.
     */
    LARGE_WITH_TEXT(Messages2.getMessage("icon.mode.large.icons.with.text"),
            Messages2.getMessage("icon.mode.large.icons.with.text.title"), "largeWithText"),
    LARGE(Messages2.getMessage("icon.mode.large.icons"), Messages2.getMessage("icon.mode.large.icons.title"), "large"),
    SMALL(Messages2.getMessage("icon.mode.small.icons"), Messages2.getMessage("icon.mode.small.icons.title"), "small"),
    ;
    private final String label;
    private final String title;
    private final String xmlValue;

    private ToolBarSize(@Nls String label, @Nls String title, String xmlValue) {
        this.label = label;
        this.title = title;
        this.xmlValue = xmlValue;
    }

    @Nls
    public String getTitle() {
        return title;
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    public ToolBarSize[] getValues() {
        // values() returns a fresh array on each call, so a caller may modify it without affecting
        // other callers.
        return values();
    }

    @Override
    public String toString() {
        // Returns the label rather than the constant name, so anything that renders a constant as
        // text shows the label.
        return label;
    }

    @Override
    public Enum[] getXMLEnums() {
        return getValues();
    }
}
