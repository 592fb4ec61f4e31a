/*
 * Describes the action that updates an existing response file. It inherits the file and
 * variable-selection properties and adds a switch for adding variables. It also overrides
 * reparentOptionalWrite so that the selection mode becomes a child of that switch.
 */
package com.install4j.gui.views.installer.beaninfos.actions.misc;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.runtime.beans.actions.misc.ModifyResponseFileAction;

@InheritedBeanInfo
public class ModifyResponseFileActionBeanInfo extends AbstractWriteResponseFileActionBeanInfo {

    private static final String ADD_VARIABLES = "addVariables";

    public ModifyResponseFileActionBeanInfo() {
        super("Modify a response file", "Update all variables in an existing response file. The action does not delete variables in the response file for which no installer variables are defined, but keeps them as they are." +
                "<p>This action is useful for updating a response file from a custom installer application, where not all installer variables are available.</p>", ModifyResponseFileAction.class);
        // Registered after super returns, while the mode descriptor already names it as parent
        // during base construction, because the link is made by property name.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(ADD_VARIABLES, getBeanClass(), "Add response file variables", "If selected, the specified response file variables are added to the response file. " +
                "Otherwise only the existing definitions in the response file are updated with their current values."));
    }

    @Override
    protected Install4JPropertyDescriptor reparentOptionalWrite(Install4JPropertyDescriptor propertyDescriptor) {
        return CommonProperties.withParentProperty(ADD_VARIABLES, propertyDescriptor);
    }
}
