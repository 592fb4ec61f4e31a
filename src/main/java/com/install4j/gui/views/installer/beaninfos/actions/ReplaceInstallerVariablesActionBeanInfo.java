/*
 * Describes the action that substitutes installer, i18n and compiler variables inside an installed
 * text file. It adds only the ignoreMissing flag, between the inherited file property and the text
 * options.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.actions.text.ReplaceInstallerVariablesAction;

public class ReplaceInstallerVariablesActionBeanInfo extends AbstractModifyTextFileActionBeanInfo {

    private static final String IGNORE_MISSING_PROPERTY = "ignoreMissing";

    /**
     * There is no validateBean override here, so only the validation provided by
     * AbstractModifyTextFileActionBeanInfo applies to this action.
     */
    public ReplaceInstallerVariablesActionBeanInfo() {
        super("Replace installer variables in a text file",
                "Modify an installed text file by replacing all occurrences of installer variables of the form ${installer:myVariable} with their current values. " +
                        "The action also replaces i18n variables like ${i18n;myKey} and compiler variables like ${compiler:myCompilerVariable}",
                "Text files", true, true, null, ReplaceInstallerVariablesAction.class);

        declareFileProperty();
        addPropertyDescriptor(Install4JPropertyDescriptor.create(IGNORE_MISSING_PROPERTY, getBeanClass(), "Ignore missing variables",
                "If selected, all missing occurrences of variables will be left as they are. If unselected, a missing variable will be a fatal error leading to the termination of the installer."));
        // Text options are declared last, after the flag, matching the order used by the sibling
        // text file bean infos.
        declareTextOptions();
    }
}
