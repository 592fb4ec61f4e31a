package com.install4j.api.formcomponents;

import com.install4j.api.beans.Bean;
import com.install4j.api.context.Context;

import javax.swing.JComponent;

/**
 * A component of a form on a screen or in a style.
 */
public interface FormComponent extends Bean {

    void setContext(Context context);

    void setFormEnvironment(FormEnvironment formEnvironment);

    /**
     * Called once all form components of the form have been created.
     */
    void initialize();

    /**
     * Creates the component in the left column of the form, usually a leading label, or returns
     * null when there is none.
     */
    JComponent createLeftComponent();

    /**
     * Creates the main component. Null means that the form component shows nothing in the form.
     */
    JComponent createCenterComponent();
}
