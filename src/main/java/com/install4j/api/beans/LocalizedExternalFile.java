/*
 * Holds one external file per language in a map keyed by language id. Equality and hash code come
 * from that map alone, so two instances with equal maps are equal.
 */
package com.install4j.api.beans;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * An external file with a separate file for each language, keyed by language id.
 */
public class LocalizedExternalFile implements Serializable {

    /**
     * The constructor stores the map as given, and the getter returns that same map, so changes
     * made through it also change this object's equality and hash code.
     */
    private final Map<String, ExternalFile> languageIdToExternalFile;

    public LocalizedExternalFile() {
        // The default map is a LinkedHashMap, so languages are iterated in the order they were
        // put.
        this(new LinkedHashMap<>());
    }

    public LocalizedExternalFile(Map<String, ExternalFile> languageIdToExternalFile) {
        this.languageIdToExternalFile = languageIdToExternalFile;
    }

    public Map<String, ExternalFile> getLanguageIdToExternalFile() {
        return languageIdToExternalFile;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LocalizedExternalFile && Objects.equals(languageIdToExternalFile, ((LocalizedExternalFile)o).languageIdToExternalFile);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(languageIdToExternalFile);
    }
}
