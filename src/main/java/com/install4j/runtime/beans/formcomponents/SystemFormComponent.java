package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.formcomponents.AbstractFormComponent;
import com.install4j.api.formcomponents.FormEnvironment;

/**
 * Base class of the form components that come with the installer.
 */
public abstract class SystemFormComponent extends AbstractFormComponent implements FormEnvironmentContainer {

    @Override
    public FormEnvironment getFormEnvironment() {
        return super.getFormEnvironment();
    }
}
