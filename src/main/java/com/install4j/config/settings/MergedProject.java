/*
 * Configuration entry for another project file merged into this one, with an enabled flag and
 * flags that choose what is merged. Values are read from and written to XML attributes of a
 * "project" element, and defaults are left out on write. Setters fire a change event with the old
 * and new value before storing. The path is resolved against the root configuration, which
 * resolveProject requires to be a ProjectConfig, and rebase rewrites the path when the
 * configuration moves to another directory.
 */
package com.install4j.config.settings;

import com.melmedor.launcher.FileResolver;
import com.install4j.config.IdentifiedItem;
import com.install4j.config.ProjectConfig;
import com.melmedor.config.VersionedConfig;

import java.io.File;
import java.io.IOException;

import org.jdom2.Element;

public class MergedProject extends IdentifiedItem {
    private static final String PROJECT_ELEMENT = "project";
    private static final String ENABLED_KEY = "enabled";
    private static final String PROJECT_FILE_KEY = "projectFile";
    private static final String MERGE_FILES_KEY = "mergeFiles";
    private static final String MERGE_LAUNCHERS_KEY = "mergeLaunchers";
    private static final String MERGE_INSTALLER_APPS_KEY = "mergeInstallerApplications";
    private static final String MERGE_STYLES_KEY = "mergeStyles";

    /**
     * These defaults seed new entries and decide which attributes are left out on write. Changing
     * one also changes how existing files that lack that attribute are read.
     */
    private static final boolean DEFAULT_ENABLED = true;
    private static final String DEFAULT_PROJECT_FILE = "";
    private static final boolean DEFAULT_MERGE_FILES = true;
    private static final boolean DEFAULT_MERGE_LAUNCHERS = true;
    private static final boolean DEFAULT_MERGE_INSTALLER_APPS = true;
    private static final boolean DEFAULT_MERGE_STYLES = false;

    private boolean enabled = DEFAULT_ENABLED;
    /**
     * Path as entered, possibly relative; empty means no file is set.
     */
    private String projectFile = DEFAULT_PROJECT_FILE;
    private boolean mergeFiles = DEFAULT_MERGE_FILES;
    private boolean mergeLaunchers = DEFAULT_MERGE_LAUNCHERS;
    private boolean mergeInstallerApplications = DEFAULT_MERGE_INSTALLER_APPS;
    private boolean mergeStyles = DEFAULT_MERGE_STYLES;

    public MergedProject(VersionedConfig d) {
        super(d, PROJECT_ELEMENT);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        // The change is fired before the field is assigned, with old and new value passed
        // explicitly.
        fireBooleanChange(ENABLED_KEY, this.enabled, enabled);
        this.enabled = enabled;
    }

    public String getProjectFile() {
        return projectFile;
    }

    public void setProjectFile(String projectFile) {
        fireStringChange(PROJECT_FILE_KEY, this.projectFile, projectFile);
        this.projectFile = projectFile;
    }

    public boolean isMergeFiles() {
        return mergeFiles;
    }

    public void setMergeFiles(boolean mergeFiles) {
        fireBooleanChange(MERGE_FILES_KEY, this.mergeFiles, mergeFiles);
        this.mergeFiles = mergeFiles;
    }

    public boolean isMergeLaunchers() {
        return mergeLaunchers;
    }

    public void setMergeLaunchers(boolean mergeLaunchers) {
        fireBooleanChange(MERGE_LAUNCHERS_KEY, this.mergeLaunchers, mergeLaunchers);
        this.mergeLaunchers = mergeLaunchers;
    }

    public boolean isMergeInstallerApplications() {
        return mergeInstallerApplications;
    }

    public void setMergeInstallerApplications(boolean mergeInstallerApplications) {
        fireBooleanChange(MERGE_INSTALLER_APPS_KEY, this.mergeInstallerApplications, mergeInstallerApplications);
        this.mergeInstallerApplications = mergeInstallerApplications;
    }

    public boolean isMergeStyles() {
        return mergeStyles;
    }

    public void setMergeStyles(boolean mergeStyles) {
        fireBooleanChange(MERGE_STYLES_KEY, this.mergeStyles, mergeStyles);
        this.mergeStyles = mergeStyles;
    }

    @Override
    protected void readExtra(Element element) {
        super.readExtra(element);
        // Each current value serves as the fallback, so a missing attribute leaves the field as it
        // was, which for a new entry is its default.
        enabled = readBoolean(element, ENABLED_KEY, enabled);
        projectFile = readString(element, PROJECT_FILE_KEY, projectFile);
        mergeFiles = readBoolean(element, MERGE_FILES_KEY, mergeFiles);
        mergeLaunchers = readBoolean(element, MERGE_LAUNCHERS_KEY, mergeLaunchers);
        mergeInstallerApplications = readBoolean(element, MERGE_INSTALLER_APPS_KEY, mergeInstallerApplications);
        mergeStyles = readBoolean(element, MERGE_STYLES_KEY, mergeStyles);
    }

    @Override
    protected void writeExtra(Element element) {
        super.writeExtra(element);
        // An attribute is written only when its value differs from its default; for example
        // mergeStyles true is written, while false is left out.
        writeBooleanIfChanged(element, ENABLED_KEY, enabled, DEFAULT_ENABLED);
        writeStringIfChanged(element, PROJECT_FILE_KEY, projectFile, DEFAULT_PROJECT_FILE);
        writeBooleanIfChanged(element, MERGE_FILES_KEY, mergeFiles, DEFAULT_MERGE_FILES);
        writeBooleanIfChanged(element, MERGE_LAUNCHERS_KEY, mergeLaunchers, DEFAULT_MERGE_LAUNCHERS);
        writeBooleanIfChanged(element, MERGE_INSTALLER_APPS_KEY, mergeInstallerApplications, DEFAULT_MERGE_INSTALLER_APPS);
        writeBooleanIfChanged(element, MERGE_STYLES_KEY, mergeStyles, DEFAULT_MERGE_STYLES);
    }

    public void rebase(File configDir, File newConfigDir) {
        // Passes the stored path and both configuration directories to ProjectConfig.resolvePath
        // and keeps the result.
        this.projectFile = ProjectConfig.resolvePath(projectFile, configDir, newConfigDir);
    }

    public String getCanonicalProjectFile() throws IOException {
        // Resolves the path against the root configuration and canonicalizes it, which can throw
        // IOException.
        return FileResolver.resolveFile(projectFile, getRoot()).getCanonicalPath();
    }

    /**
     * Whether the project file is given and names an existing file, so that the project can be
     * loaded.
     */
    public boolean isResolved() {
        // The empty check runs first, so an unset path never reaches the file lookup.
        return !projectFile.isEmpty() && FileResolver.resolveFile(projectFile, getRoot()).isFile();
    }

    public ProjectConfig resolveProject() throws IOException {
        // Loading is delegated to the root, so the cast throws ClassCastException when the root is
        // not a ProjectConfig.
        return ((ProjectConfig)getRoot()).loadReferencedProject(this);
    }


}
