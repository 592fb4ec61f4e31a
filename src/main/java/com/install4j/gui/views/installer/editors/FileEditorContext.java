package com.install4j.gui.views.installer.editors;

import com.install4j.api.beaninfo.FileContentType;
import com.jidesoft.grid.EditorContext;

/**
 * Editor context of a file property. Its name is the one under which the editor for the content
 * type is registered, so text and HTML files get their content editors and all other files the
 * plain file editor.
 */
public class FileEditorContext extends EditorContext {
    public static final EditorContext FILE_CONTEXT = new EditorContext("file");
    public static final EditorContext TEXT_FILE_CONTEXT = new EditorContext("textFile");
    public static final EditorContext HTML_FILE_CONTEXT = new EditorContext("htmlFile");

    private final FileLocation location;
    private final int chooserType;
    private final String filterName;
    private final String[] filters;
    private final FileContentType contentType;
    private final boolean installerVariables;
    private final String emptyMessage;

    /**
     * @param chooserType the JFileChooser selection mode
     * @param filters the accepted file extensions
     */
    public FileEditorContext(FileLocation location, int chooserType, String filterName, String[] filters, FileContentType contentType, boolean installerVariables, String emptyMessage) {
        super(getContextName(contentType));
        this.location = location;
        this.chooserType = chooserType;
        this.filterName = filterName;
        this.filters = filters;
        this.contentType = contentType;
        this.installerVariables = installerVariables;
        this.emptyMessage = emptyMessage;
    }

    private static String getContextName(FileContentType contentType) {
        if (contentType == FileContentType.TEXT) {
            return TEXT_FILE_CONTEXT.getName();
        } else if (contentType == FileContentType.HTML) {
            return HTML_FILE_CONTEXT.getName();
        } else {
            return FILE_CONTEXT.getName();
        }
    }

    public FileLocation getLocation() {
        return location;
    }

    public int getChooserType() {
        return chooserType;
    }

    public String getFilterName() {
        return filterName;
    }

    public String[] getFilters() {
        return filters;
    }

    public FileContentType getContentType() {
        return contentType;
    }

    public boolean isInstallerVariables() {
        return installerVariables;
    }

    public String getEmptyMessage() {
        return emptyMessage;
    }
}
