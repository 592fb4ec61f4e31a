/*
 * Value pair of a classpath location and a source attachment file; lists of these are what
 * CompletionSource.saveClasspath receives.
 */
package com.welneria.a.b.completion;

import java.io.File;

public class ClasspathEntry {
    private File location;
    private File sourceAttachment;

    public ClasspathEntry(File location, File sourceAttachment) {
        this.location = location;
        this.sourceAttachment = sourceAttachment;
    }

    public File getLocation() {
        return location;
    }

    public File getSourceAttachment() {
        return sourceAttachment;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ClasspathEntry that = (ClasspathEntry) o;

        // Equality and hashing use only the location, so entries that differ only in their source
        // attachment count as duplicates. The location must not be null, since both methods
        // dereference it.
        if (!location.equals(that.location)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return location.hashCode();
    }

    @Override
    public String toString() {
        return "ClasspathEntry{" +
                "location=" + location +
                ", sourceAttachment=" + sourceAttachment +
                '}';
    }
}
