/*
 * Describes the set-variable action with five properties, all in the general category and
 * registered in the order listed. A script may return any Object, and a variable name says where
 * the value goes. Three flags decide whether an existing value is kept, whether a null result
 * fails the action, and whether the variable is written to the response file. validateBean
 * requires the script and the variable name to be filled in and leaves the three flags unchecked.
 */
package com.install4j.gui.views.installer.beaninfos.actions.control;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.gui.views.installer.beaninfos.helpers.PropertyCategories;
import com.install4j.runtime.beans.actions.control.SetVariableAction;

@InheritedBeanInfo
public class SetVariableActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {
    /**
     * These constants are public, unlike those of the sibling descriptors, so code outside this
     * class can refer to the property names. Each value must still match a bean property of the
     * action class.
     */
    public static final String PROPERTY_SCRIPT = "script";
    public static final String PROPERTY_VARIABLE_NAME = "variableName";
    public static final String PROPERTY_ONLY_IF_UNDEFINED = "onlyIfUndefined";
    public static final String PROPERTY_FAIL_IF_NULL = "failIfNull";
    public static final String PROPERTY_RESPONSE_FILE_VARIABLE = "responseFileVariable";

    public SetVariableActionBeanInfo() {
        super("Set a variable", "Sets a variable by running a custom script. The script can return any <tt>java.lang.Object</tt>.",
                "Control", true, false, null, SetVariableAction.class);
        // Object.class as the return type places no limit on the script's result, so a null result
        // is governed only by the fail-if-null flag.
        addPropertyDescriptor(PropertyCategories.generalCategory(ScriptPropertyDescriptor.create(PROPERTY_SCRIPT, getBeanClass(),
                "Script", "The script that will be executed. The script can return any <tt>java.lang.Object</tt>.", Object.class, null)));
        // The last argument is an extra string passed to create. It is separate from the
        // property-name constant, though its value is the same.
        addPropertyDescriptor(PropertyCategories.generalCategory(Install4JPropertyDescriptor.create(PROPERTY_VARIABLE_NAME, getBeanClass(),
                "Variable name", "The name of the variable that will be set. Enter the variable without the installer prefix and the dollar sign.", "variableName")));
        // The description expects the name without the installer prefix and without the dollar
        // sign, so the stored name is the bare variable name.
        addPropertyDescriptor(PropertyCategories.generalCategory(Install4JPropertyDescriptor.create(PROPERTY_ONLY_IF_UNDEFINED, getBeanClass(),
                "Only if undefined", "The variable will only be set if it was previously undefined."
                + " This is useful for variables that your user can pass via <tt>-V</tt> or <tt>-varfile</tt> at the command line.")));
        addPropertyDescriptor(PropertyCategories.generalCategory(Install4JPropertyDescriptor.create(PROPERTY_FAIL_IF_NULL, getBeanClass(),
                "Fail if value is null", "If selected, the action will fail if a null value is returned from the script.")));
        addPropertyDescriptor(PropertyCategories.generalCategory(Install4JPropertyDescriptor.create(PROPERTY_RESPONSE_FILE_VARIABLE, getBeanClass(),
                "Register for response file", "If selected, the variable will be saved to the response file <tt>.install4j/response.varfile</tt>"
                        + " that is created automatically when the installer exits." +
                        "This is equivalent to calling <tt>context.registerResponseFileVariable(variableName)</tt> in a script." +
                        "<p>If the variable is present in the response file, the \"Load response file\" action in the startup node of the uninstaller" +
                        " will make this variable available in the uninstaller.</p>")));
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // The script is checked before the variable name. If the first check throws, the second
        // never runs, so when both are empty only the script is reported.
        checkNotEmpty(PROPERTY_SCRIPT, bean);
        checkNotEmpty(PROPERTY_VARIABLE_NAME, bean);
    }
}
