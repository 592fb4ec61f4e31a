/*
 * Registers the property descriptors for path and directory chooser form components on a caller's
 * bean info, in three nested layers. addChooserProperties calls addPathProperties, which calls
 * addManualEntryProperties, so each wider call adds a superset of the narrower one's properties.
 * Every helper reads the bean class from the bean info and passes it with a fixed property name to
 * the descriptor factories. The caller supplies three things: the text used in the help texts, an
 * optional parent property to nest most descriptors under, and a flag that changes the validation
 * script's parameters.
 */
package com.install4j.gui.views.installer.beaninfos.helpers;

import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.gui.views.installer.beaninfos.formcomponents.FormComponentUtil;

import java.io.File;

public class ChooserProperties {

    /**
     * Property names that the descriptors are created for; the bean class is expected to expose
     * properties with these names.
     */
    public static final String allowSpacesOnUnixName = "allowSpacesOnUnix";
    public static final String validationScriptName = "validationScript";
    public static final String manualEntryAllowedName = "manualEntryAllowed";
    public static final String allowEmptyName = "allowEmpty";
    public static final String standardValidationName = "standardValidation";

    private ChooserProperties() {
    }

    /**
     * Adds the full set of path properties and then allowEmpty. allowEmpty goes into the user
     * input category and is never nested under the dependency, even when one is given.
     */
    public static void addChooserProperties(Install4JBeanInfo beanInfo, String descriptionType, String dependency, boolean allowParentReference) {
        Class beanClass = beanInfo.getBeanClass();
        addPathProperties(beanInfo, descriptionType, dependency, allowParentReference);
        beanInfo.addPropertyDescriptor(FormComponentUtil.categoryUserInput(Install4JPropertyDescriptor.create(allowEmptyName, beanClass, "Allow empty input",
                "If selected, the user can leave the directory empty or clear the initial directory (if manual entry is allowed) and there will be no validation error.")));
    }

    /**
     * Descriptors are added in this order: allowSpacesOnUnix in the Unix category, then
     * manualEntryAllowed and validationScript, then standardValidation. All of them are nested
     * under the dependency when it is non-null.
     */
    public static void addPathProperties(Install4JBeanInfo beanInfo, String descriptionType, String dependency, boolean allowParentReference) {
        Class beanClass = beanInfo.getBeanClass();
        beanInfo.addPropertyDescriptor(CommonProperties.withParentProperty(dependency, PropertyCategories.unixCategory(Install4JPropertyDescriptor.create(allowSpacesOnUnixName, beanClass, "Allow spaces in directory name",
                "If selected, spaces are valid characters in the installation directory name for Unix/Linux installers, otherwise an error message is displayed if the user chooses a directory with spaces in it. Some JREs do not work on Unix if installed to a path that contains spaces, so spaces are disallowed by default."))));
        addManualEntryProperties(beanInfo, descriptionType, dependency, allowParentReference);
        // The standard validation's help text says it runs before the validation script and
        // canonicalizes the name it passes on, so this flag affects the value the script receives.
        beanInfo.addPropertyDescriptor(CommonProperties.withParentProperty(dependency, FormComponentUtil.categoryUserInput(Install4JPropertyDescriptor.create(standardValidationName, beanClass, "Standard validation",
                        "If selected, the standard validation for well-formed directory names will be performed. This validation is performed before the validation script and will canonicalize the directory name before passing it to the validation script.")
        )));

    }

    /**
     * descriptionType is spliced into both help texts. For example, "installation directory"
     * produces "If selected, the user can enter the installation directory manually in the text
     * field."
     */
    public static void addManualEntryProperties(Install4JBeanInfo beanInfo, String descriptionType, String dependency, boolean allowParentReference) {
        Class beanClass = beanInfo.getBeanClass();
        beanInfo.addPropertyDescriptor(CommonProperties.withParentProperty(dependency, chooserCategory(Install4JPropertyDescriptor.create(manualEntryAllowedName, beanClass, "Manual entry allowed",
                "If selected, the user can enter the " + descriptionType + " manually in the text field. Otherwise, the text field is disabled."))));
        ScriptParameter[] scriptParameters;
        // When allowParentReference is true, the script gets both the chosen file and the form
        // environment. When it is false, the script gets only the file.
        if (allowParentReference) {
            scriptParameters = new ScriptParameter[]{
                    new ScriptParameter("file", File.class),
                    new ScriptParameter("formEnvironment", FormEnvironment.class)
            };
        } else {
            scriptParameters = new ScriptParameter[]{
                    new ScriptParameter("file", File.class),
            };
        }
        // The validation script is declared to return boolean; its help text says a false result
        // discards the selection.
        beanInfo.addPropertyDescriptor(CommonProperties.withParentProperty(
                dependency,
                FormComponentUtil.categoryUserInput(ScriptPropertyDescriptor.create(validationScriptName, beanClass, "Validation script",
                        "The script that is executed when the " + descriptionType + " is selected with the chooser button and when the user clicks on the Next button of the screen. If the script returns <tt>true</tt>, the selection is accepted, if it returns <tt>false</tt>, the selection is discarded.",
                        boolean.class,
                        scriptParameters
                ))));
    }

    /**
     * Sets the category in place and returns the same descriptor, so it can wrap a create call
     * inline.
     */
    private static Install4JPropertyDescriptor chooserCategory(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory("Chooser Dialog");
        return descriptor;
    }
}
