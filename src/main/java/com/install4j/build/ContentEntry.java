/*
 * Holds a named file with a description and an optional property map, and compares entries by
 * those properties.
 */
package com.install4j.build;

import java.io.File;
import java.util.Map;

public class ContentEntry {
    private String name;
    private String description;
    private File file;
    private Map<String, String> properties;

    public ContentEntry(String name, File file, Map<String, String> properties, String description) {
        this.name = name;
        this.file = file;
        this.properties = properties;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public File getFile() {
        return file;
    }

    public String getName() {
        return name;
    }

    /**
     * False when either map is null, even if both are. Otherwise the maps are compared, so entries
     * with equal maps match whatever their names or files.
     */
    public boolean hasSameProperties(ContentEntry other) {
        return properties != null && other.properties != null && properties.equals(other.properties);
    }
}
