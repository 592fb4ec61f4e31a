/*
 * Shared descriptor setup for actions that write response files. The constructor registers the
 * target file and a variable selection mode, then the excluded and included variable lists as
 * children of that mode. Each list is visible only while the mode holds its matching
 * VariableSelectionMode value. reparentOptionalWrite is a hook that leaves the mode descriptor
 * unchanged here but lets a subclass nest it under another property. validateBean requires a file.
 */
package com.install4j.gui.views.installer.beaninfos.actions.misc;

import com.welneria.internal.annotations.Localized;
import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.runtime.beans.actions.misc.AbstractWriteResponseFileAction;
import com.install4j.runtime.beans.actions.misc.VariableSelectionMode;

@InheritedBeanInfo
public abstract class AbstractWriteResponseFileActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {

    private static final String FILE = "file";
    private static final String EXCLUDED_VARIABLES = "excludedVariables";
    private static final String INCLUDED_VARIABLES = "includedVariables";
    private static final String VARIABLE_SELECTION_MODE = "variableSelectionMode";

    protected AbstractWriteResponseFileActionBeanInfo(String label, @Localized String description, Class<? extends AbstractWriteResponseFileAction> beanClass) {
        super(label, description, "Persistence of installer variables", true, false, null, beanClass);
        setDefaultActionElevationType(ActionElevationType.ELEVATE);

        addPropertyDescriptor(FilePropertyDescriptor.create(FILE, getBeanClass(), "File", "The response file that should be created. " +
                "If it already exists, it will be overwritten.", FileSelectionMode.FILES_ONLY));
        // The mode descriptor passes through reparentOptionalWrite, which is called from this
        // constructor. An override therefore runs before the subclass constructor body, and the
        // override shown reads only a static constant.
        addPropertyDescriptor(reparentOptionalWrite(Install4JPropertyDescriptor.create(VARIABLE_SELECTION_MODE, getBeanClass(), "Variable selection mode",
                "Determines which response file variables are written to the response file.")));
        // Example: with the mode set to EXCLUDE, the excluded list is shown and the included list
        // hidden, and the reverse holds for INCLUDE. Per the help texts, an empty excluded list
        // writes all variables, while an empty included list writes none.
        addPropertyDescriptor(restrictToMode(VariableSelectionMode.EXCLUDE, Install4JPropertyDescriptor.create(EXCLUDED_VARIABLES, getBeanClass(), "Excluded variables",
                "The variable that should be excluded from the response file. If empty all variables will be used."
                        + CommonProperties.listHelp("entries"), "variableName")));
        addPropertyDescriptor(restrictToMode(VariableSelectionMode.INCLUDE, Install4JPropertyDescriptor.create(INCLUDED_VARIABLES, getBeanClass(), "Included variables",
                "The variable that should be included in the response file. If empty, no variables will be used."
                        + CommonProperties.listHelp("entries"), "variableName")));
    }

    protected Install4JPropertyDescriptor reparentOptionalWrite(Install4JPropertyDescriptor propertyDescriptor) {
        return propertyDescriptor;
    }

    /**
     * Makes the list a child of the mode property and installs a visibility test that compares the
     * second lambda argument with mode by reference, so it must be the same constant object. The
     * bean argument is not consulted.
     */
    private Install4JPropertyDescriptor restrictToMode(VariableSelectionMode mode, Install4JPropertyDescriptor propertyDescriptor) {
        propertyDescriptor.setParentProperty(VARIABLE_SELECTION_MODE);
        propertyDescriptor.setVisibilityDiscriminator((b, p) -> p == mode);
        return propertyDescriptor;
    }

    /**
     * Only the file is required; empty variable lists are accepted because each has a defined
     * meaning when empty.
     */
    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(FILE, bean);
    }

}
