package com.install4j.runtime.installer.helper;

import com.install4j.api.Util;
import com.install4j.runtime.installer.config.ScriptClassOrigin;

import java.util.Map;

/**
 * Helpers shared by the installer runtime and the tools that build installers.
 */
public class InstallerUtil {

    public static boolean isWindows() {
        return Util.isWindows();
    }

    public static boolean isMacOS() {
        return Util.isMacOS();
    }

    public static boolean isLinux() {
        return Util.isLinux();
    }

    /**
     * Sets the system properties that have to be in place before the first AWT or network class is
     * loaded. A property that was given on the command line keeps its value.
     */
    public static void setStartupVmParameters() {
        setDefaultProperty("java.net.useSystemProxies", "true");
        if (isMacOS()) {
            setDefaultProperty("apple.laf.useScreenMenuBar", "true");
            setDefaultProperty("apple.awt.application.appearance", "system");
        } else if (isWindows()) {
            setDefaultProperty("sun.java2d.noddraw", "true");
        }
    }

    private static void setDefaultProperty(String name, String value) {
        if (System.getProperty(name) == null) {
            System.setProperty(name, value);
        }
    }

    /**
     * Adds the origin of each generated script class to the compiler output, so that a message about
     * "I4jScript_Internal_5.java" also names the bean and the property where the script was entered.
     */
    public static String insertBeanNames(String output, Map<String, ScriptClassOrigin> origins) {
        if (output == null || origins == null || origins.isEmpty()) {
            return output;
        }
        StringBuilder result = new StringBuilder(output.length());
        String[] lines = output.split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            result.append(line);
            for (Map.Entry<String, ScriptClassOrigin> entry : origins.entrySet()) {
                if (entry.getValue() != null && mentionsSourceFile(line, getSourceFileName(entry.getKey()))) {
                    result.append(" [").append(entry.getValue().getDescription()).append(']');
                    break;
                }
            }
            if (i < lines.length - 1) {
                result.append('\n');
            }
        }
        return result.toString();
    }

    private static boolean mentionsSourceFile(String line, String fileName) {
        int index = line.indexOf(fileName);
        while (index >= 0) {
            if (index == 0 || !Character.isJavaIdentifierPart(line.charAt(index - 1))) {
                return true;
            }
            index = line.indexOf(fileName, index + 1);
        }
        return false;
    }

    private static String getSourceFileName(String className) {
        return className.substring(className.lastIndexOf('.') + 1) + ".java";
    }
}
