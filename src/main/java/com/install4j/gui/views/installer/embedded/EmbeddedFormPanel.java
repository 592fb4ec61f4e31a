/*
 * A form panel for the preview that builds its components from bean configs and sets them up
 * itself in the constructor: init, then initializeComponents, then willActivate. It substitutes a
 * DesignTimeFormEnvironment for the environment. It also swallows exceptions from a component's
 * initialize, so one failing component does not stop the others.
 */
package com.install4j.gui.views.installer.embedded;

import com.install4j.api.beans.Bean;
import com.install4j.api.context.Context;
import com.install4j.api.formcomponents.ComponentTuple;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.config.actions.BeanConfig;
import com.install4j.runtime.beans.formcomponents.FormEnvironmentImpl;
import com.install4j.runtime.installer.config.FormComponentProvider;
import com.install4j.runtime.installer.frontend.FormPanel;

import java.util.List;

public class EmbeddedFormPanel extends FormPanel {

    public EmbeddedFormPanel(List<BeanConfig> configList, PreviewDialog dialog, Context context, Bean container) {
        // The superclass receives null as its fourth argument.
        super(configList, context, container, null);
        // These three calls run in a fixed order inside the constructor because isAutoInit returns
        // false.
        init();
        initializeComponents();
        willActivate();
    }

    @Override
    protected FormEnvironmentImpl createFormEnvironment(FormComponent[] formComponents, String[] componentIds, String[] labels, ComponentTuple[] tuples, List sourceProviders, boolean ignored) {
        return new DesignTimeFormEnvironment(this, formComponents, componentIds, labels, tuples, sourceProviders);
    }

    @Override
    protected boolean isAutoInit() {
        return false;
    }

    @Override
    protected void initializeComponent(FormComponent formComponent, FormComponentProvider formComponentProvider) {
        try {
            // Any exception is dropped and the provider argument is not consulted, so
            // initialization carries on with the next component.
            formComponent.initialize();
        } catch (Exception ignored) {}
    }
}
