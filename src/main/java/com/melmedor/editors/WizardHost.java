/*
 * Defines string keys for client properties that callers set on text fields, and two factory
 * methods that wrap a text field into a component for display.
 */
package com.melmedor.editors;

import javax.swing.JComponent;
import javax.swing.JTextField;

public interface WizardHost {
    String showLauncherRuntimeVariables = "showLauncherRuntimeVariables";
    String showI18nVariables = "showI18nVariables";
    String showInstallerRuntimeVariables = "showInstallerRuntimeVariables";
    String environmentVariables = "environmentVariables";
    String showInsertFilePath = "showInsertFilePath";
    String showInsertDirectoryPath = "showInsertDirectoryPath";
    String buttonFocussable = "buttonFocussable";
    String buttonVisible = "buttonVisible";
    String hideSystemVariables = "hideSystemVariables";
    String replaceAll = "replaceAll";
    String installerVariableName = "installerVariableName";
    String compilerVariableName = "compilerVariableName";
    String hintText = "hintText";

    /**
     * The boolean says whether absolute paths are allowed; the one-argument form leaves that
     * choice to the implementation.
     */
    JComponent createComponent(JTextField textField, boolean allowAbsolutePaths);

    JComponent createComponent(JTextField textField);
}
