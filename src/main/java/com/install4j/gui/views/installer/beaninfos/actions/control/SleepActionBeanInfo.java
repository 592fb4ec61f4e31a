/*
 * Describes the sleep action, which has a single property for the duration in milliseconds.
 * Validation rejects a negative duration.
 */
package com.install4j.gui.views.installer.beaninfos.actions.control;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.actions.control.SleepAction;

@InheritedBeanInfo
public class SleepActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {
    private static final String SLEEP_TIME_MS_PROPERTY = "sleepTimeMs";

    public SleepActionBeanInfo() {
        super("Sleep", "Sleep a specified number of milliseconds. This is useful to ensure that " +
                "a progress screen is displayed for at least a certain period of time.",
                "Control", true, false, null, SleepAction.class);
        setDefaultActionElevationType(ActionElevationType.NONE, true);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(SLEEP_TIME_MS_PROPERTY, getBeanClass(),
                "Sleep time", "The sleep time in milliseconds."));
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // The cast assumes the bean is a SleepAction, the class given to the superclass. Any other
        // bean would throw ClassCastException here.
        SleepAction sleepAction = (SleepAction)bean;
        // Zero is allowed. For example, -1 fails with the message below, while 0 and 1500 pass.
        if (sleepAction.getSleepTimeMs() < 0) {
            throw new BeanValidationException("The sleep time must be a value of 0 or greater.");
        }
    }
}
