/*
 * Describes the action that changes the cancel button to the editor. Its name, description,
 * category and runtime action class go to the superclass constructor. The constructor then sets a
 * default elevation type and registers one editable property.
 */
package com.install4j.gui.views.installer.beaninfos.actions.control;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.actions.control.ChangeCancelButtonAction;

@InheritedBeanInfo
public class ChangeCancelButtonActionBeanInfo extends SystemActionBeanInfo {
    public ChangeCancelButtonActionBeanInfo() {
        super("Change cancel button state", "Changes the visibility and the enabled state of the cancel button." +
                " This action works in GUI mode as well as in unattended mode when the <tt>-splash</tt> option has been passed on the command line and the simple unattended progress dialog with a cancel button is shown.",
                "Control", true, false, null, ChangeCancelButtonAction.class);
        setDefaultActionElevationType(ActionElevationType.NONE);
        // The property name must match a bean property of the runtime action class that
        // getBeanClass() returns, so it cannot run before the superclass constructor.
        addPropertyDescriptor(Install4JPropertyDescriptor.create("buttonState", getBeanClass(),
                "Button state", "The new button state for the cancel button."));
    }
}
