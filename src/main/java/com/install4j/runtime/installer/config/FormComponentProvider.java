package com.install4j.runtime.installer.config;

import com.install4j.api.formcomponents.FormComponent;

import java.awt.Insets;

/**
 * The source of a form component in a form: the bean, the id under which the form knows it and the
 * insets around its components.
 */
public interface FormComponentProvider {

    FormComponent getFormComponent();

    String getId();

    Insets getInsets();
}
