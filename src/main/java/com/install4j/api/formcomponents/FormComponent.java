package com.install4j.api.formcomponents;

import com.install4j.api.beans.Bean;
import com.install4j.api.context.Context;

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
}
