/*
 * Holds the settings of a properties-file write, on top of the shared file, encoding and charset.
 * These cover where the definitions come from, how they combine with existing content and how the
 * output is laid out. Three source fields stand side by side, and nothing here clears the others
 * when the source choice changes. Every property is a plain field with a getter and setter that
 * store and return the value unchanged.
 */
package com.install4j.runtime.beans.actions.properties;

import java.io.File;

/**
 * Writes property definitions to a properties file, merged into the existing ones if selected.
 */
public class WritePropertiesFileAction extends AbstractPropertiesFileAction {

    /**
     * Defaults to PLATFORM; LF and CRLF are the other two constants.
     */
    private LineSeparator lineSeparator = LineSeparator.PLATFORM;
    /**
     * On by default, as is updateExistingKeys, while updateExistingComments starts off; the class
     * does not check these three flags against each other.
     */
    private boolean merge = true;
    private boolean updateExistingKeys = true;
    private boolean updateExistingComments = false;
    /**
     * Defaults to DIRECT. The class does not tie this choice to the three source fields below,
     * which all keep their values whatever is selected.
     */
    private PropertiesSource propertiesSource = PropertiesSource.DIRECT;
    /**
     * Empty text by default.
     */
    private String sourcePropertyDefinitions = "";
    /**
     * Null until set, unlike the two string source fields, which start empty.
     */
    private File sourceFile;
    private String sourceVariableName = "";
    /**
     * Off by default.
     */
    private boolean replaceInstallerVariables = false;
    /**
     * APPEND by default; SORTED is the only other mode.
     */
    private PropertiesSortMode propertiesSortMode = PropertiesSortMode.APPEND;

    public LineSeparator getLineSeparator() {
        return lineSeparator;
    }

    public void setLineSeparator(LineSeparator lineSeparator) {
        this.lineSeparator = lineSeparator;
    }

    public boolean isMerge() {
        return merge;
    }

    public void setMerge(boolean merge) {
        this.merge = merge;
    }

    public boolean isUpdateExistingKeys() {
        return updateExistingKeys;
    }

    public void setUpdateExistingKeys(boolean updateExistingKeys) {
        this.updateExistingKeys = updateExistingKeys;
    }

    public boolean isUpdateExistingComments() {
        return updateExistingComments;
    }

    public void setUpdateExistingComments(boolean updateExistingComments) {
        this.updateExistingComments = updateExistingComments;
    }

    public PropertiesSource getPropertiesSource() {
        return propertiesSource;
    }

    public void setPropertiesSource(PropertiesSource propertiesSource) {
        this.propertiesSource = propertiesSource;
    }

    public String getSourcePropertyDefinitions() {
        return sourcePropertyDefinitions;
    }

    public void setSourcePropertyDefinitions(String sourcePropertyDefinitions) {
        this.sourcePropertyDefinitions = sourcePropertyDefinitions;
    }

    public File getSourceFile() {
        return sourceFile;
    }

    public void setSourceFile(File sourceFile) {
        this.sourceFile = sourceFile;
    }

    public String getSourceVariableName() {
        return sourceVariableName;
    }

    public void setSourceVariableName(String sourceVariableName) {
        this.sourceVariableName = sourceVariableName;
    }

    public boolean isReplaceInstallerVariables() {
        return replaceInstallerVariables;
    }

    public void setReplaceInstallerVariables(boolean replaceInstallerVariables) {
        this.replaceInstallerVariables = replaceInstallerVariables;
    }

    public PropertiesSortMode getPropertiesSortMode() {
        return propertiesSortMode;
    }

    public void setPropertiesSortMode(PropertiesSortMode propertiesSortMode) {
        this.propertiesSortMode = propertiesSortMode;
    }
}
