/*
 * Adds an export path to ConfigStore through its writeExtras and readExtras hooks. The path is
 * written with writePathIfChanged against an empty baseline and read back with readPath, which
 * falls back to the current value.
 */
package com.install4j.config.settings;

import com.melmedor.config.license.ConfigStore;

import org.jdom2.Element;

public class ExportSetting extends ConfigStore {

    private static final String EXPORT_KEY = "export";

    private static final String EMPTY = "";

    private String export = EMPTY;

    public String getExport() {
        return export;
    }

    public void setExport(String export) {
        // Assigns directly without firing a change event, unlike the setters of the other settings
        // classes.
        this.export = export;
    }

    @Override
    protected void writeExtras(Element e) {
        writePathIfChanged(e, EXPORT_KEY, this.export, EMPTY);
    }

    @Override
    protected void readExtras(Element e) {
        this.export = readPath(e, EXPORT_KEY, this.export);
    }
}
