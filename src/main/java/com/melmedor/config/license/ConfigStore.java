/*
 * Stores one directory path setting under a "directoryPresets" element, written as the "config"
 * entry only when it differs from the empty default. readXml leaves the current value unchanged
 * when the element is missing. Subclasses can add their own entries through writeExtras and
 * readExtras, which receive that same element and do nothing here.
 */
package com.melmedor.config.license;

import com.welneria.internal.util.XmlSettingsBase;

import org.jdom2.Element;

public class ConfigStore extends XmlSettingsBase {
    private static final String DIRECTORY_PRESETS_ELEMENT = "directoryPresets";
    private static final String CONFIG_KEY = "config";
    private static final String DEFAULT_CONFIG = "";

    private String directory = DEFAULT_CONFIG;

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    @Override
    public void writeXml(Element ret) {
        Element directoryPresets = new Element(DIRECTORY_PRESETS_ELEMENT);
        writePathIfChanged(directoryPresets, CONFIG_KEY, directory, DEFAULT_CONFIG);
        writeExtras(directoryPresets);
        addIfNotEmpty(directoryPresets, ret);
    }

    /**
     * Called after the path is written and before the element is passed to addIfNotEmpty, so
     * entries added here also count when that call checks the element.
     */
    protected void writeExtras(Element directoryPresets) {
    }

    @Override
    public void readXml(Element elem) {
        Element directoryPresets = elem.getChild(DIRECTORY_PRESETS_ELEMENT);
        if (directoryPresets == null) {
            // Without the element, readExtras is not called either.
            return;
        }
        directory = readPath(directoryPresets, CONFIG_KEY, directory);
        readExtras(directoryPresets);
    }

    protected void readExtras(Element directoryPresets) {
    }
}
