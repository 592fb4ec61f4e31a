/*
 * Base class for form component bean infos. Each constructor ends in the Install4JBeanInfo
 * constructor with installedFilesRequired set to false. The shorter constructors also allow
 * multiple instances, and the shortest one has no customizer.
 */
package com.install4j.api.beaninfo;

import com.install4j.api.formcomponents.FormComponent;

/**
 * Base class of the bean infos of form components.
 */
public class FormComponentBeanInfo extends Install4JBeanInfo {

    protected FormComponentBeanInfo(String displayName, String shortDescription, String category, boolean multipleInstancesSupported, Integer sortKey, Class<? extends FormComponent> beanClass, Class customizerClass) {
        // The false argument is installedFilesRequired, which no form component bean info can set.
        super(displayName, shortDescription, category, multipleInstancesSupported, false, sortKey, beanClass, customizerClass);
    }

    protected FormComponentBeanInfo(String displayName, String shortDescription, String category, Integer sortKey, Class<? extends FormComponent> beanClass, Class customizerClass) {
        this(displayName, shortDescription, category, true, sortKey, beanClass, customizerClass);
    }

    protected FormComponentBeanInfo(String displayName, String shortDescription, String category, Integer sortKey, Class<? extends FormComponent> beanClass) {
        this(displayName, shortDescription, category, true, sortKey, beanClass, null);
    }
}
