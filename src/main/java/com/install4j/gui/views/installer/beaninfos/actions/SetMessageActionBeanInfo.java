/*
 * Describes the action that sets progress messages. It registers two use flags, each followed by
 * its message, and every descriptor is flagged as a control property. There is no validator, so
 * this bean info accepts empty messages.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.BeanInfoHelpers.ActionFlagHelper;
import com.install4j.runtime.beans.actions.control.SetMessageAction;

public class SetMessageActionBeanInfo extends ActionBeanInfo {

    private static final String STATUS_MESSAGE_PROPERTY = "statusMessage";
    private static final String DETAIL_MESSAGE_PROPERTY = "detailMessage";

    private static final String USE_STATUS_PROPERTY = "useStatus";
    private static final String USE_DETAIL_PROPERTY = "useDetail";

    public SetMessageActionBeanInfo() {
        super("Set messages", "Sets the messages in the progress interface.", "Control", true, false, null, SetMessageAction.class);

        // Each message has its own use flag, so status and detail are switched separately; all
        // four descriptors go through the same flagControlProperty wrapper before registration.
        addPropertyDescriptor(ActionFlagHelper.flagControlProperty(Install4JPropertyDescriptor.create(USE_STATUS_PROPERTY, getBeanClass(), "Use status", "If the status message should be set.")));
        addPropertyDescriptor(ActionFlagHelper.flagControlProperty(Install4JPropertyDescriptor.create(STATUS_MESSAGE_PROPERTY, getBeanClass(), "Status message", "The status message.")));
        addPropertyDescriptor(ActionFlagHelper.flagControlProperty(Install4JPropertyDescriptor.create(USE_DETAIL_PROPERTY, getBeanClass(), "Use detail", "If the detail message should be set.")));
        addPropertyDescriptor(ActionFlagHelper.flagControlProperty(Install4JPropertyDescriptor.create(DETAIL_MESSAGE_PROPERTY, getBeanClass(), "Detail message", "The detail message.")));

    }

}
