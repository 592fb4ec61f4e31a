/*
 * Table property whose value is an ExternalFile, stored by subclasses as path text. Empty text
 * maps to a null file, and a null or blank file maps back to "".
 */
package com.install4j.gui.views.installer.beanedit;

import com.install4j.api.beans.ExternalFile;

import java.io.File;

public abstract class ExternalFileProperty extends TypedProperty {
    public ExternalFileProperty(String name) {
        this(name, 0);
    }

    public ExternalFileProperty(String name, Integer sortKey) {
        super(name, ExternalFile.class, sortKey);
        // Uses the shared external file converter context, so the grid converts values through it.
        setConverterContext(EditorRendererRegistry.externalFileContext);
    }

    /**
     * Subclasses must not return null here, since toExternalFile calls length() on the text.
     */
    protected abstract String getPathText();
    protected abstract String getDefaultPathText();
    protected abstract void setPathText(String path);

    public final ExternalFile getFile() {
        return toExternalFile(getPathText());
    }

    public final ExternalFile getDefaultFile() {
        return toExternalFile(getDefaultPathText());
    }

    public final void setFile(ExternalFile path) {
        setPathText(toPathString(path));
    }

    /**
     * A null file or an all-whitespace path becomes ""; any other path is stored untrimmed.
     */
    private String toPathString(File path) {
        if (path == null || path.getPath().trim().length() == 0) {
            return "";
        } else {
            return path.getPath();
        }
    }

    /**
     * Empty text gives null, so an unset path reads as no file. For example, "  " stored through
     * setFile reads back as null.
     */
    private ExternalFile toExternalFile(String pathText) {
        if (pathText.length() == 0) {
            return null;
        } else {
            return new ExternalFile(pathText);
        }
    }

    @Override
    public void setCurrentValue(Object o) {
        setFile((ExternalFile) o);
    }

    @Override
    public Object getCurrentValue() {
        return getDefaultFile();
    }

    @Override
    public Object getDefaultValue() {
        return getFile();
    }
}
