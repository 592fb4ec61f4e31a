package com.install4j.api.formcomponents;

import com.install4j.api.context.Context;

import java.beans.Transient;
import javax.swing.JComponent;

/**
 * Base class of form components. It keeps the context and the form environment that it is shown
 * in. Initializing does nothing by default.
 */
public abstract class AbstractFormComponent implements FormComponent {

    private transient Context context;
    private transient FormEnvironment formEnvironment;

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    @Override
    public void setFormEnvironment(FormEnvironment formEnvironment) {
        this.formEnvironment = formEnvironment;
    }

    @Transient
    public FormEnvironment getFormEnvironment() {
        return formEnvironment;
    }

    @Override
    public void initialize() {
    }

    /**
     * Only form components with a leading label have a component in the left column.
     */
    @Override
    public JComponent createLeftComponent() {
        return null;
    }
}
