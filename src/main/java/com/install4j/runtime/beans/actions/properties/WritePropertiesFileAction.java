package com.install4j.runtime.beans.actions.properties;

import com.install4j.api.context.Context;
import com.install4j.runtime.beans.actions.ActionFiles;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Writes property definitions to a properties file, merged into the existing ones if selected.
 */
public class WritePropertiesFileAction extends AbstractPropertiesFileAction {

    private LineSeparator lineSeparator = LineSeparator.PLATFORM;
    private boolean merge = true;
    private boolean updateExistingKeys = true;
    private boolean updateExistingComments = false;
    private PropertiesSource propertiesSource = PropertiesSource.DIRECT;
    private String sourcePropertyDefinitions = "";
    private File sourceFile;
    private String sourceVariableName = "";
    private boolean replaceInstallerVariables = false;
    private PropertiesSortMode propertiesSortMode = PropertiesSortMode.APPEND;

    private static final Pattern VARIABLE = Pattern.compile("\\$\\{installer:([^}]+)}");

    @Override
    @SuppressWarnings("unchecked")
    protected boolean execute(Context context) {
        File propertiesFile = ActionFiles.resolve(context, getFile());
        try {
            Map<String, String> newValues;
            switch (propertiesSource) {
                case FILE:
                    newValues = read(ActionFiles.resolve(context, sourceFile));
                    break;
                case VARIABLE:
                    newValues = new LinkedHashMap<>();
                    Object variable = context.getVariable(sourceVariableName);
                    if (variable instanceof Map) {
                        ((Map<Object, Object>)variable).forEach((key, value) -> newValues.put(String.valueOf(key), String.valueOf(value)));
                    }
                    break;
                default:
                    Properties properties = new Properties();
                    properties.load(new StringReader(sourcePropertyDefinitions));
                    newValues = new LinkedHashMap<>();
                    for (String name : properties.stringPropertyNames()) {
                        newValues.put(name, properties.getProperty(name));
                    }
            }
            Map<String, String> values = merge ? read(propertiesFile) : new LinkedHashMap<>();
            for (Map.Entry<String, String> entry : newValues.entrySet()) {
                if (updateExistingKeys || !values.containsKey(entry.getKey())) {
                    values.put(entry.getKey(), replaceInstallerVariables ? replaceVariables(context, entry.getValue()) : entry.getValue());
                }
            }
            write(propertiesFile, propertiesSortMode == PropertiesSortMode.SORTED ? new TreeMap<>(values) : values, lineSeparator.getSeparator());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static String replaceVariables(Context context, String value) {
        Matcher matcher = VARIABLE.matcher(value);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            Object variable = context.getVariable(matcher.group(1));
            matcher.appendReplacement(result, Matcher.quoteReplacement(variable != null ? variable.toString() : "[undefined variable " + matcher.group(1) + "]"));
        }
        matcher.appendTail(result);
        return result.toString();
    }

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
