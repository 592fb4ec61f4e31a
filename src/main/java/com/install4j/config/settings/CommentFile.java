/*
 * Pairs a file location with a language id, stored as a "file" element. It extends FileLocation by
 * writing and reading the language id as an extra attribute after the base fields. The id is also
 * used by remapFile, which rebases the location, and by equals, which compares the language ids.
 */
package com.install4j.config.settings;

import com.melmedor.b.config.FileLocation;
import com.melmedor.config.VersionedConfig;
import com.install4j.config.ProjectConfig;

import java.io.File;

import org.jdom2.Element;

public class CommentFile extends FileLocation {

    public static final String FILE_TAG = "file";

    private static final String LANGUAGE_ID_KEY = "languageId";

    private static final String EMPTY = "";

    /**
     * Starts as the empty string, which is also the write baseline in writeExtra.
     */
    private String languageId = EMPTY;

    public CommentFile(VersionedConfig rootConfig) {
        super(rootConfig, FILE_TAG);
    }

    public String getLanguageId() {
        return languageId;
    }

    public void setLanguageId(String languageId) {
        fireStringChange(LANGUAGE_ID_KEY, this.languageId, languageId);
        this.languageId = languageId;
    }

    @Override
    protected void writeExtra(Element e) {
        super.writeExtra(e);
        // The base class writes its fields first; the language id is written with EMPTY as its
        // baseline.
        writeStringIfChanged(e, LANGUAGE_ID_KEY, languageId, EMPTY);
    }

    @Override
    protected void readExtra(Element e) {
        super.readExtra(e);
        languageId = readString(e, LANGUAGE_ID_KEY, languageId);
    }

    public void remapFile(File oldBaseDirectory, File newBaseDirectory) {
        // Reads the raw location with false, rebases it from the old to the new base directory,
        // and stores the result through setLocation.
        setLocation(ProjectConfig.resolvePath(getLocation(false), oldBaseDirectory, newBaseDirectory));
    }

    @Override
    public boolean equals(Object o) {
        // Two comment files are equal only when the base class comparison succeeds and their
        // language ids match.
        return super.equals(o) && languageId.equals(((CommentFile) o).languageId);
    }
}
