/*
 * Abstract base that wires customizable screen types into CustomizableScreenUtil. Both
 * constructors register the shared title, subtitle and info text properties right after the
 * superclass setup. validateBean checks them using the same console-question flag, so the
 * properties added and the properties checked stay in step.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.ScreenBeanInfo;
import com.install4j.api.beans.Bean;

public abstract class CustomizableScreenBeanInfo extends ScreenBeanInfo implements BeanValidator {

    public CustomizableScreenBeanInfo(String name, String description, String category, boolean canHaveFormComponents,
                                      boolean canHaveFormComponentsInsideConditional, Integer customSortKey,
                                      Class beanClass, Class customizerClass) {
        super(name, description, category, canHaveFormComponents, canHaveFormComponentsInsideConditional, customSortKey, beanClass, customizerClass);
        initProperties();
    }

    public CustomizableScreenBeanInfo(String name, String description, String category, boolean canHaveFormComponents,
                                      boolean canHaveFormComponentsInsideConditional, Integer customSortKey, Class beanClass) {
        super(name, description, category, canHaveFormComponents, canHaveFormComponentsInsideConditional, customSortKey, beanClass);
        initProperties();
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own fields are set
     * and must not depend on them.
     */
    protected abstract boolean hasInfoText();

    private void initProperties() {
        CustomizableScreenUtil.initBean(this, hasInfoText(), usesConsoleQuestion());
    }

    /**
     * The default false keeps the subtitle property and makes it required; an override returning
     * true drops both. The same constructor-time rule as for hasInfoText applies.
     */
    protected boolean usesConsoleQuestion() {
        return false;
    }

    public void validateBean(Bean bean) throws BeanValidationException {
        CustomizableScreenUtil.validateProperties(this, bean, usesConsoleQuestion());
    }
}
