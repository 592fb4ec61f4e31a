/*
 * Stores a single large-icons flag, which starts as true, as an attribute of a child element named
 * by the caller. readXml leaves the flag unchanged when that element is missing. writeXml builds
 * the element with true as the write baseline and passes it to addIfNotEmpty.
 */
package com.install4j.config.settings;

import com.welneria.internal.util.XmlSettingsBase;

import org.jdom2.Element;

public class LargeIconsSetting extends XmlSettingsBase {

    private static final String LARGE_ICONS_KEY = "largeIcons";
    /**
     * Both the initial flag value and the baseline for writeBooleanIfChanged.
     */
    private static final boolean DEFAULT_LARGE_ICONS = true;

    private String elementName;

    private boolean largeIcons = DEFAULT_LARGE_ICONS;

    public LargeIconsSetting(String elementName) {
        this.elementName = elementName;
    }

    public boolean isLargeIcons() {
        return largeIcons;
    }

    public void setLargeIcons(boolean largeIcons) {
        fireBooleanChange(LARGE_ICONS_KEY, this.largeIcons, largeIcons);
        this.largeIcons = largeIcons;
    }

    @Override
    public void readXml(Element config) {
        Element e = config.getChild(elementName);
        // Without the named child element, the current flag value is kept.
        if (e == null) return;

        largeIcons = readBoolean(e, LARGE_ICONS_KEY, largeIcons);
    }

    @Override
    public void writeXml(Element config) {
        Element e = new Element(elementName);
        writeBooleanIfChanged(e, LARGE_ICONS_KEY, largeIcons, DEFAULT_LARGE_ICONS);
        addIfNotEmpty(e, config);
    }
}
