/*
 * Describes the sleep action with one millisecond property, and a validator that rejects negative
 * sleep times.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.actions.control.SleepAction;

public class SleepActionBeanInfo extends ActionBeanInfo implements BeanValidator {

    private final static String SLEEP_TIME_PROPERTY = "sleepTimeMs";

    public SleepActionBeanInfo() {
        super("Sleep", "Sleep a specified number of milliseconds. This is useful to ensure that a progess screen is displayed for at least a certain period of time.",
              "Control", true, false, null, SleepAction.class);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(SLEEP_TIME_PROPERTY, getBeanClass(), "Sleep time", "The sleep time in milliseconds."));
    }

    public void validateBean(Bean bean) throws BeanValidationException {
        // The cast assumes the validated bean is a SleepAction. Zero is allowed: 0 passes the < 0
        // test, while -1 fails it and throws.
        if (((SleepAction)bean).getSleepTimeMs() < 0) throw new BeanValidationException("The sleep time must be a value of 0 or greater.");
    }
}
