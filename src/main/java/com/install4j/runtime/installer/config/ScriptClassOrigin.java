package com.install4j.runtime.installer.config;

import java.io.Serializable;

/**
 * Describes where the source of a compiled script class comes from: the bean, its property and the
 * screen that contains it, together with the line counts that map the lines of the generated class
 * back to the lines of the script.
 */
public class ScriptClassOrigin implements Serializable {

    private final String className;
    private final String beanType;
    private final String beanName;
    private final String propertyName;
    private final String parentScreen;
    private int importLineCount;
    private int headerLineCount;
    private int scriptLineCount;

    public ScriptClassOrigin(String className, String beanType, String beanName, String propertyName, String parentScreen) {
        this.className = className;
        this.beanType = beanType;
        this.beanName = beanName;
        this.propertyName = propertyName;
        this.parentScreen = parentScreen;
    }

    public String getClassName() {
        return className;
    }

    public String getBeanType() {
        return beanType;
    }

    public String getBeanName() {
        return beanName;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getParentScreen() {
        return parentScreen;
    }

    public int getImportLineCount() {
        return importLineCount;
    }

    public int getHeaderLineCount() {
        return headerLineCount;
    }

    public int getScriptLineCount() {
        return scriptLineCount;
    }

    public void setLineCounts(int importLineCount, int headerLineCount, int scriptLineCount) {
        this.importLineCount = importLineCount;
        this.headerLineCount = headerLineCount;
        this.scriptLineCount = scriptLineCount;
    }

    /**
     * A readable description of the script's owner, e.g. 'Action "Run executable" [property "script"]'.
     */
    public String getDescription() {
        StringBuilder description = new StringBuilder();
        description.append(beanType);
        if (beanName != null && !beanName.isEmpty()) {
            description.append(" \"").append(beanName).append('"');
        }
        if (propertyName != null && !propertyName.isEmpty()) {
            description.append(" [property \"").append(propertyName).append("\"]");
        }
        if (parentScreen != null && !parentScreen.isEmpty()) {
            description.append(" in \"").append(parentScreen).append('"');
        }
        return description.toString();
    }

    @Override
    public String toString() {
        return className + ": " + getDescription();
    }
}
