/*
 * Describes the action that runs a user script. It has a required main script whose declared
 * return type is boolean and an optional rollback script with return type void, both flagged as
 * control properties. validateBean requires only the main script.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.BeanInfoHelpers.ActionFlagHelper;
import com.install4j.runtime.beans.actions.control.RunScriptAction;

public class RunScriptActionBeanInfo extends ActionBeanInfo implements BeanValidator {

    private static final String SCRIPT_PROPERTY = "script";
    private static final String ROLLBACK_SCRIPT_PROPERTY = "rollbackScript";

    public RunScriptActionBeanInfo() {
        super("Run script", "Runs a custom script. The script must return a boolean value. If it returns false, the installation will be canceled.",
                "Control", true, false, null, RunScriptAction.class);
        // boolean.class is the declared return type passed to the script descriptor; the final
        // null argument is left unset for both scripts.
        addPropertyDescriptor(ActionFlagHelper.flagControlProperty(ScriptPropertyDescriptor.create(SCRIPT_PROPERTY, getBeanClass(), "Script",
                "The script that will be executed. The script must return a boolean value. If it returns false, the installation will be canceled.",
                boolean.class, null)));
        // void.class marks the rollback script as returning nothing, in contrast to the boolean
        // main script.
        addPropertyDescriptor(ActionFlagHelper.flagControlProperty(ScriptPropertyDescriptor.create(ROLLBACK_SCRIPT_PROPERTY, getBeanClass(), "Optional Rollback Script",
                "The script that will be executed in case of a rollback. The return type is void.",
                void.class, null)));
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // The rollback script is not checked, so it may stay empty.
        checkNotEmpty(SCRIPT_PROPERTY, bean);
    }
}
