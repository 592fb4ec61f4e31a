package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.formcomponents.FormEnvironment;

/**
 * A bean that knows the form environment it is shown in.
 */
public interface FormEnvironmentContainer {

    FormEnvironment getFormEnvironment();

    void setFormEnvironment(FormEnvironment formEnvironment);
}
