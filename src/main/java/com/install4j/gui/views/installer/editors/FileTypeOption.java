/*
 * Choice of file type for a file property, carrying a location, an index, a description,
 * extensions, a content type and an embedded flag. Equality and hash code use the content type
 * alone, so the three constants work as keys: any option whose content type is HTML equals HTML,
 * whatever its other fields.
 */
package com.install4j.gui.views.installer.editors;

import com.install4j.api.beaninfo.FileContentType;

public class FileTypeOption extends ChoiceEditorContext {
    public static final FileTypeOption OTHER = new FileTypeOption(FileContentType.OTHER);
    public static final FileTypeOption TEXT = new FileTypeOption(FileContentType.TEXT);
    public static final FileTypeOption HTML = new FileTypeOption(FileContentType.HTML);

    private FileLocation location;
    private int index;
    private String description;
    private String[] extensions;
    private FileContentType contentType;
    private boolean embedded;

    /**
     * defaultValue goes to ChoiceEditorContext, whose default value PropertyCellRenderer shows as
     * placeholder text in empty cells.
     */
    public FileTypeOption(FileLocation location, int index, String description, String[] extensions, FileContentType contentType, boolean embedded, String defaultValue) {
        super(defaultValue, null);
        this.location = location;
        this.index = index;
        this.description = description;
        this.extensions = extensions;
        this.contentType = contentType;
        this.embedded = embedded;
    }

    /**
     * Used only for the constants: every field except contentType keeps its Java default, and the
     * default value is empty.
     */
    private FileTypeOption(FileContentType contentType) {
        super("", null);
        this.contentType = contentType;
    }

    public FileLocation getLocation() {
        return location;
    }

    public int getIndex() {
        return index;
    }

    public String getDescription() {
        return description;
    }

    public String[] getExtensions() {
        return extensions;
    }

    public FileContentType getContentType() {
        return contentType;
    }

    public boolean isEmbedded() {
        return embedded;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FileTypeOption that = (FileTypeOption) o;

        // contentType must be non-null here and in hashCode, or a NullPointerException is thrown.
        if (!contentType.equals(that.contentType)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return contentType.hashCode();
    }
}
