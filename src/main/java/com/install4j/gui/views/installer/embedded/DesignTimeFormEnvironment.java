/*
 * A form environment for the preview that reports design time and turns reset and reinitialize
 * into no-ops. Save also does nothing and always reports success. The superclass constructor
 * receives true as its final argument.
 */
package com.install4j.gui.views.installer.embedded;

import com.install4j.api.formcomponents.ComponentTuple;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.runtime.beans.formcomponents.FormEnvironmentImpl;
import com.install4j.runtime.installer.frontend.FormPanel;

import java.util.List;

public class DesignTimeFormEnvironment extends FormEnvironmentImpl {
    public DesignTimeFormEnvironment(FormPanel formPanel, FormComponent[] formComponents, String[] componentIds, String[] labels, ComponentTuple[] tuples, List sourceProviders) {
        // Every argument is passed on unchanged, and the trailing flag is fixed to true for every
        // instance.
        super(formPanel, formComponents, componentIds, labels, tuples, sourceProviders, true);
    }

    @Override
    public boolean isDesignTime() {
        return true;
    }

    @Override
    public void resetFormComponents() {
    }

    @Override
    public void reinitializeFormComponents() {
    }

    /**
     * Returns true without doing anything.
     */
    @Override
    public boolean saveFormComponents() {
        return true;
    }
}
