/*
 * Describes the set-messages action as two on/off flags, each paired with the message it governs.
 * Each flag is registered in the general category. Its message descriptor is then created, linked
 * to that flag as parent and registered right after it, so each pair stays together in
 * registration order. Only the flags are placed in a category; the message descriptors are not.
 */
package com.install4j.gui.views.installer.beaninfos.actions.control;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.gui.views.installer.beaninfos.helpers.PropertyCategories;
import com.install4j.runtime.beans.actions.control.SetMessageAction;

@InheritedBeanInfo
public class SetMessageActionBeanInfo extends SystemActionBeanInfo {
    private static final String STATUS_MESSAGE_PROPERTY = "statusMessage";
    private static final String DETAIL_MESSAGE_PROPERTY = "detailMessage";
    private static final String USE_STATUS_PROPERTY = "useStatus";
    private static final String USE_DETAIL_PROPERTY = "useDetail";

    public SetMessageActionBeanInfo() {
        super("Set messages", "Sets the messages in the progress interface.",
                "Control", true, false, null, SetMessageAction.class);
        setDefaultActionElevationType(ActionElevationType.NONE, true);
        addPropertyDescriptor(PropertyCategories.generalCategory(Install4JPropertyDescriptor.create(USE_STATUS_PROPERTY, getBeanClass(),
                "Use status", "If the status message should be set.")));
        Install4JPropertyDescriptor statusMessageProperty = Install4JPropertyDescriptor.create(STATUS_MESSAGE_PROPERTY, getBeanClass(),
                "Status message", "The status message.");
        // The parent name must equal the flag's constant, otherwise the message is linked to no
        // registered property. Registering the flag first keeps the parent ahead of its child.
        statusMessageProperty.setParentProperty(USE_STATUS_PROPERTY);
        addPropertyDescriptor(statusMessageProperty);
        addPropertyDescriptor(PropertyCategories.generalCategory(Install4JPropertyDescriptor.create(USE_DETAIL_PROPERTY, getBeanClass(),
                "Use detail", "If the detail message should be set.")));
        Install4JPropertyDescriptor detailMessageProperty = Install4JPropertyDescriptor.create(DETAIL_MESSAGE_PROPERTY, getBeanClass(),
                "Detail message", "The detail message.");
        // Same pairing as the status message, here with the detail flag as parent.
        detailMessageProperty.setParentProperty(USE_DETAIL_PROPERTY);
        addPropertyDescriptor(detailMessageProperty);
    }
}
