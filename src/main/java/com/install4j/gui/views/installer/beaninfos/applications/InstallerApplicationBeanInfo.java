/*
 * Describes the installer application bean for the editor. It adds options for the startup
 * progress dialog and the stderr log file, plus a script that can replace the detected language.
 * It also sets the installer icons. The stderr log file property is nested under its checkbox.
 */
package com.install4j.gui.views.installer.beaninfos.applications;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.InstallerGui;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.applications.InstallerApplication;

import javax.swing.Icon;

@InheritedBeanInfo
public class InstallerApplicationBeanInfo extends ApplicationBeanInfo {
    /**
     * Loaded once per class, when the class is initialized, and shared by every instance.
     */
    private static final Icon installIcon16 = InstallerGui.loadIcon("install_16.png");
    private static final Icon installIcon24 = InstallerGui.loadIcon("install_24.png");

    /**
     * These names are paired with the bean class when descriptors are created, so they must match
     * InstallerApplication's properties.
     */
    private static final String suppressProgressDialogProperty = "suppressProgressDialog";
    private static final String createStderrLogProperty = "createStderrLog";
    private static final String stderrLogProperty = "stderrLog";

    /**
     * Public so that other code can refer to the language script property by name.
     */
    public static final String PROPERTY_LANGUAGE_SELECTION_SCRIPT = "languageSelectionScript";

    public InstallerApplicationBeanInfo() {
        super("Installer", "The installer is the sequence of screens and actions that are executed when the user invokes the media file.", InstallerApplication.class);

        // Each descriptor is wrapped in a category helper, which decides the group it appears
        // under in the editor.
        addPropertyDescriptor(categoryExecutionOptions(Install4JPropertyDescriptor.create(suppressProgressDialogProperty, getBeanClass(), "Suppress initial progress dialog", "If selected, the initial native progress dialog of the installer is not displayed.")));
        addPropertyDescriptor(categoryWindows(Install4JPropertyDescriptor.create(createStderrLogProperty, getBeanClass(), "Create log file for stderr output", "If selected, and output on stderr is detected, a log file will be created and all output to stderr will be redirected to that file.")));
        // The log file path is a child of createStderrLog, so it belongs to that checkbox.
        addPropertyDescriptor(CommonProperties.withParentProperty(createStderrLogProperty, Install4JPropertyDescriptor.create(stderrLogProperty, getBeanClass(), "Log file for stderr", "The log file for the stderr output relative to the installer media file.", "environmentVariable")));
        // The script gets one String parameter, languageCode, and must return a String. Per the
        // description, null or an unconfigured code leads to the language selection dialog, while
        // a configured code skips it.
        addPropertyDescriptor(categoryCustomizationOptions(ScriptPropertyDescriptor.create(PROPERTY_LANGUAGE_SELECTION_SCRIPT, getBeanClass(), "Replacement script for language code",
                "With this script you can replace the language that the installer will run with. <p><b>Parameters:</b> The parameter <tt>languageCode</tt> contains " +
                        "the 2-letter ISO 639 code of the auto-detected language. If auto-detection has not been enabled on the languages step of the general settings, the " +
                        "parameter will be <tt>null</tt>.</p> <p><b>Return value:</b> If you return <tt>null</tt>, the language selection dialog will be shown, if you return " +
                        "a language code, the language selection dialog will not be shown and the returned language will be used. If the returned language code is a language that is " +
                        "not configured for this installer, the language selection dialog will be shown.</p>",
                String.class, new ScriptParameter[]{new ScriptParameter("languageCode", String.class)})));

        // Set at the end of the constructor, after all descriptors are registered.
        setIcons(installIcon16, installIcon24);
    }
}
