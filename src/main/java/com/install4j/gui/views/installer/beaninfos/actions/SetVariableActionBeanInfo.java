/*
 * Describes the set-variable action. The constructor adds four properties, each passed through
 * ActionFlagHelper.flagProperty before it is registered. validateBean checks the script and the
 * variable name.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.BeanInfoHelpers.ActionFlagHelper;
import com.install4j.runtime.beans.actions.control.SetVariableAction;

public class SetVariableActionBeanInfo extends ActionBeanInfo implements BeanValidator {

    private final static String SCRIPT_PROPERTY = "script";
    private final static String VARIABLE_NAME_PROPERTY = "variableName";
    private final static String ONLY_IF_UNDEFINED_PROPERTY = "onlyIfUndefined";
    private final static String FAIL_IF_NULL_PROPERTY = "failIfNull";

  public SetVariableActionBeanInfo() {
    super("Set a variable", "Sets a variable by running a custom script. The script must return a String.",
        "Control", true, false, null, SetVariableAction.class);

    // flagProperty returns the descriptor that is actually registered, so each create call is
    // wrapped before addPropertyDescriptor sees it. The script descriptor is created with
    // Object.class and null as its last two arguments.
    addPropertyDescriptor(ActionFlagHelper.flagProperty(ScriptPropertyDescriptor.create(SCRIPT_PROPERTY, getBeanClass(), "Script", "The script that will be executed. The script must return a String.", Object.class, null)));
    addPropertyDescriptor(ActionFlagHelper.flagProperty(Install4JPropertyDescriptor.create(VARIABLE_NAME_PROPERTY, getBeanClass(), "Variable name", "The name of the variable that will be set. Enter the variable without the installer prefix and the percent signs.")));
    addPropertyDescriptor(ActionFlagHelper.flagProperty(Install4JPropertyDescriptor.create(ONLY_IF_UNDEFINED_PROPERTY, getBeanClass(), "Only if undefined",
        "The variable will only be set if it was previously undefined. This is useful for variables that your user can pass via -V or -varfile at the command line.")));
    addPropertyDescriptor(ActionFlagHelper.flagProperty(Install4JPropertyDescriptor.create(FAIL_IF_NULL_PROPERTY, getBeanClass(), "Fail if value is null",
        "If selected, the action will fail if a null value is returned from the script.")));
  }

  public void validateBean(Bean bean) throws BeanValidationException {
    checkNotEmpty(SCRIPT_PROPERTY, bean);
    // Only-if-undefined and fail-if-null are not checked. Script and variable name both go through
    // checkNotEmpty, and if both are empty the script check runs first.
    checkNotEmpty(VARIABLE_NAME_PROPERTY, bean);
  }
}
