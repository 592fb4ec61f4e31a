package com.install4j.runtime.installer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings and helpers for the replacement of installer, compiler and i18n variables. At design
 * time, the IDE and the compiler install processors that resolve variables through the project
 * configuration.
 */
public class InstallerVariables {

    public static final String VARIABLE_START = "${";
    public static final String VARIABLE_END = "}";

    public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");
    public static final DateFormat TIME_FORMAT = new SimpleDateFormat("HHmmss");

    private static boolean replaceI18nVariables = true;
    private static boolean replaceInstallerAndCompilerVariables = true;
    private static DesignTimeVariableProcessor designTimeVariableProcessor;
    private static DesignTimeTextOverrideProcessor designTimeTextOverrideProcessor;

    public static boolean isReplaceI18nVariables() {
        return replaceI18nVariables;
    }

    public static void setReplaceI18nVariables(boolean replaceI18nVariables) {
        InstallerVariables.replaceI18nVariables = replaceI18nVariables;
    }

    public static boolean isReplaceInstallerAndCompilerVariables() {
        return replaceInstallerAndCompilerVariables;
    }

    public static void setReplaceInstallerAndCompilerVariables(boolean replaceInstallerAndCompilerVariables) {
        InstallerVariables.replaceInstallerAndCompilerVariables = replaceInstallerAndCompilerVariables;
    }

    public static DesignTimeVariableProcessor getDesignTimeVariableProcessor() {
        return designTimeVariableProcessor;
    }

    public static void setDesignTimeVariableProcessor(DesignTimeVariableProcessor designTimeVariableProcessor) {
        InstallerVariables.designTimeVariableProcessor = designTimeVariableProcessor;
    }

    public static DesignTimeTextOverrideProcessor getDesignTimeTextOverrideProcessor() {
        return designTimeTextOverrideProcessor;
    }

    public static void setDesignTimeTextOverrideProcessor(DesignTimeTextOverrideProcessor designTimeTextOverrideProcessor) {
        InstallerVariables.designTimeTextOverrideProcessor = designTimeTextOverrideProcessor;
    }

    /**
     * Splits the argument text of a parameterized i18n variable such as "a,${installer:b},c" at the
     * commas that are not nested in variables or parentheses. Arguments are trimmed.
     */
    public static String[] getArguments(String argumentText) {
        List<String> arguments = new ArrayList<>();
        int depth = 0;
        int start = 0;
        for (int i = 0; i < argumentText.length(); i++) {
            char c = argumentText.charAt(i);
            if (c == '{' || c == '(') {
                depth++;
            } else if ((c == '}' || c == ')') && depth > 0) {
                depth--;
            } else if (c == ',' && depth == 0) {
                arguments.add(argumentText.substring(start, i).trim());
                start = i + 1;
            }
        }
        arguments.add(argumentText.substring(start).trim());
        return arguments.toArray(new String[0]);
    }

    /**
     * Removes all variable references "${...}" from the text, including nested ones.
     */
    public static String removeVariables(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder result = new StringBuilder(text.length());
        int depth = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (text.startsWith(VARIABLE_START, i)) {
                depth++;
                i += VARIABLE_START.length() - 1;
            } else if (depth > 0) {
                if (c == '}') {
                    depth--;
                }
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }

    /**
     * Resolves variables in a value at design time.
     */
    public interface DesignTimeVariableProcessor {
        String process(String value);
    }

    /**
     * Supplies the text that overrides a property of a bean at design time, or null for none.
     */
    public interface DesignTimeTextOverrideProcessor {
        String getTextOverride(String variableName, String propertyName);
    }
}
