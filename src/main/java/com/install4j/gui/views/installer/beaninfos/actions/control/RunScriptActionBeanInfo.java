/*
 * Describes a custom-script action with two script properties and validates configured beans. The
 * main script is typed to return boolean and the rollback script is typed void. The constructor
 * and validateBean share the property-name constants, so the descriptor and the check always name
 * the same bean property. Validation requires only the main script.
 */
package com.install4j.gui.views.installer.beaninfos.actions.control;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.gui.views.installer.beaninfos.helpers.PropertyCategories;
import com.install4j.runtime.beans.actions.control.RunScriptAction;

@InheritedBeanInfo
public class RunScriptActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {
    /**
     * Shared by the descriptor below and validateBean, so renaming the value changes both in one
     * place.
     */
    private static final String SCRIPT_PROPERTY = "script";
    private static final String ROLLBACK_SCRIPT_PROPERTY = "rollbackScript";

    public RunScriptActionBeanInfo() {
        super("Run script",
                "Runs a custom script. The script must return a boolean value. If it returns false, the installation will be canceled.",
                "Control", true, false, null, RunScriptAction.class);
        // The boolean.class argument is the expected return type of the script, which matches the
        // rule in the description that a false result cancels the installation.
        addPropertyDescriptor(PropertyCategories.generalCategory(ScriptPropertyDescriptor.create(SCRIPT_PROPERTY, getBeanClass(),
                "Script", "The script that will be executed. The script must return a boolean value. If it returns false, the installation will be canceled.", boolean.class, null)));
        // The void.class argument makes this script return nothing. Its action-list hidden keys
        // are given as the single entry noRollback.
        addPropertyDescriptor(PropertyCategories.generalCategory(ScriptPropertyDescriptor.create(ROLLBACK_SCRIPT_PROPERTY, getBeanClass(),
                "Optional Rollback Script", "The script that will be executed in case of a rollback. The return type is void.", void.class, null)
                .setActionListHiddenKeys(new String[]{"noRollback"})));
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Only the main script is checked, so an empty rollback script passes validation.
        checkNotEmpty(SCRIPT_PROPERTY, bean);
    }
}
