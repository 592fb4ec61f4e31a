/*
 * A directory entry in the distribution file set. On top of EntryBase it adds how the directory is
 * placed, either directly or into a named subdirectory, extra excluded suffixes, an exclusion
 * list, and a directory permission mode with an override flag. Effective values and global
 * suffixes come from the project's components section through getParentConfig. Loading and saving
 * extend EntryBase's hooks, and on load the exclusion list may be skipped for subdirectory entries
 * depending on the project version.
 */
package com.install4j.config.files;

import com.melmedor.config.VersionedConfig;
import com.install4j.runtime.util.VersionCheck;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.StringTokenizer;

import org.jdom2.Element;

public class DirEntry extends EntryBase {

    public static final String ELEMENT_NAME = "dirEntry";

    private static final String ENTRY_MODE_ATTR = "entryMode";
    private static final String SUB_DIRECTORY_ATTR = "subDirectory";
    private static final String EXCLUDE_SUFFIXES_ATTR = "excludeSuffixes";
    private static final String DIR_MODE_ATTR = "dirMode";
    private static final String OVERRIDE_DIR_MODE_ATTR = "overrideDirMode";
    
    private static final EntryMode DEFAULT_ENTRY_MODE = EntryMode.DIRECT;
    private static final String DEFAULT_SUB_DIRECTORY = "";
    private static final String DEFAULT_EXCLUDE_SUFFIXES = "";
    private static final String DEFAULT_DIR_MODE = "755";
    private static final boolean DEFAULT_OVERRIDE_DIR_MODE = false;

    private EntryMode entryMode = DEFAULT_ENTRY_MODE;
    private String subDirectory = DEFAULT_SUB_DIRECTORY;
    private String excludeSuffixes = DEFAULT_EXCLUDE_SUFFIXES;
    /**
     * Created in the constructor against the same root and filled in place by loadExtra.
     */
    private ExcludeList excludes;
    private String dirMode = DEFAULT_DIR_MODE;
    private boolean overrideDirMode = DEFAULT_OVERRIDE_DIR_MODE;

    public DirEntry(VersionedConfig root) {
        super(root, ELEMENT_NAME);
        excludes = new ExcludeList(getRoot());
    }

    public EntryMode getEntryMode() {
        return entryMode;
    }

    public void setEntryMode(EntryMode entryMode) {
        fireChange(ENTRY_MODE_ATTR, this.entryMode, entryMode);
        this.entryMode = entryMode;
    }

    public String getSubDirectory(boolean expand) {
        return resolveInRoot(subDirectory, expand);
    }

    /**
     * Stores the given text unchanged as the subdirectory, firing the change before assignment.
     */
    public void normalizePath(String subDirectory) {
        fireStringChange(SUB_DIRECTORY_ATTR, this.subDirectory, subDirectory);
        this.subDirectory = subDirectory;
    }

    public String getExcludeSuffixes(boolean expand) {
        return resolveInRoot(excludeSuffixes, expand);
    }

    public void setExcludeSuffixes(String excludeSuffixes) {
        fireStringChange(EXCLUDE_SUFFIXES_ATTR, this.excludeSuffixes, excludeSuffixes);
        this.excludeSuffixes = excludeSuffixes;
    }

    public ExcludeList getExcludes() {
        return excludes;
    }

    public String getDirMode() {
        return dirMode;
    }

    /**
     * With overrideDirMode false the stored dirMode is ignored; for example, dirMode "700" without
     * the override yields the components section's default dir mode.
     */
    public String getEffectiveDirMode() {
        return overrideDirMode ? dirMode : getParentConfig().getDefaultDirMode();
    }

    public boolean isOverrideDirMode() {
        return overrideDirMode;
    }

    public void setDirMode(String dirMode) {
        fireStringChange("fileMode", this.dirMode, dirMode);
        this.dirMode = dirMode;
    }

    public void setOverrideDirMode(boolean overrideDirMode) {
        fireBooleanChange(OVERRIDE_DIR_MODE_ATTR, this.overrideDirMode, overrideDirMode);
        this.overrideDirMode = overrideDirMode;
    }

    /**
     * Collects suffixes into an insertion-ordered set, global ones first and then this
     * directory's, so a suffix in both lists appears once at its global position. Passing false
     * for both flags returns an empty set.
     */
    public Set<String> getMergedSuffixes(boolean includeGlobal, boolean includeFolder) {
        Set<String> set = new LinkedHashSet<>();
        if (includeGlobal) {
            addTokens(set, getParentConfig().getGlobalExcludeSuffixes(true));
        }
        if (includeFolder) {
            addTokens(set, getExcludeSuffixes(true));
        }

        return set;
    }

    /**
     * Splits on commas, turns every asterisk into a space and trims, so "*.bak, *.tmp" yields
     * ".bak" and ".tmp". StringTokenizer skips empty tokens between adjacent commas. A token of
     * only spaces or asterisks, such as " * ", trims to "" and is added as an empty string.
     */
    private void addTokens(Set<String> suffixes, String list) {
        StringTokenizer tok = new StringTokenizer(list, ",");
        while (tok.hasMoreElements()) {
            suffixes.add(tok.nextToken().replace('*', ' ').trim());
        }
    }

    /**
     * Runs after the EntryBase attributes; the exclusion list is written into the same entry
     * element.
     */
    @Override
    protected void saveExtra(Element entryElement) {
        super.saveExtra(entryElement);
        writeEnumIfChanged(entryElement, ENTRY_MODE_ATTR, entryMode, DEFAULT_ENTRY_MODE);
        writeStringIfChanged(entryElement, SUB_DIRECTORY_ATTR, subDirectory, DEFAULT_SUB_DIRECTORY);
        writeStringIfChanged(entryElement, EXCLUDE_SUFFIXES_ATTR, excludeSuffixes, DEFAULT_EXCLUDE_SUFFIXES);
        writeStringIfChanged(entryElement, DIR_MODE_ATTR, dirMode, DEFAULT_DIR_MODE);
        writeBooleanIfChanged(entryElement, OVERRIDE_DIR_MODE_ATTR, overrideDirMode, DEFAULT_OVERRIDE_DIR_MODE);
        excludes.writeXml(entryElement);
    }

    @Override
    protected void loadExtra(Element dirEntryElement) {
        super.loadExtra(dirEntryElement);
        entryMode = (EntryMode)readEnum(dirEntryElement,ENTRY_MODE_ATTR, entryMode);
        subDirectory = readString(dirEntryElement, SUB_DIRECTORY_ATTR, subDirectory);
        excludeSuffixes = readString(dirEntryElement, EXCLUDE_SUFFIXES_ATTR, excludeSuffixes);
        dirMode = readString(dirEntryElement, DIR_MODE_ATTR, dirMode);
        overrideDirMode = readBoolean(dirEntryElement, OVERRIDE_DIR_MODE_ATTR, overrideDirMode);
        // Each test short-circuits. The version string is inspected only when it is non-null and
        // non-empty, and checkCompatible runs only for a subdirectory entry whose version starts
        // with a digit.
        String version = getRoot().getVersion();
        // subdirectory entries from projects with a numeric version not compatible with 5.0.9 skip the exclude list
        if (getEntryMode() != EntryMode.SUBDIR || version == null || version.length() == 0 || !Character.isDigit(version.charAt(0)) || VersionCheck.checkCompatible("5.0.9", version)) {
            excludes.readXml(dirEntryElement);
        }
    }
}
