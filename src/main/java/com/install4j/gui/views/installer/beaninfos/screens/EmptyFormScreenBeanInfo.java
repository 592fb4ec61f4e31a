/*
 * Template for a form that starts with no components, described with the shared generic
 * description and shown without a template icon.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.config.actions.BeanConfig;
import com.install4j.config.ProjectConfig;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.screens.EmptyFormScreen;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@InheritedBeanInfo
public class EmptyFormScreenBeanInfo extends FormTemplateBeanInfo {
    public EmptyFormScreenBeanInfo() {
        // The name literal ends with a space as written. The category argument is null and the
        // sort key is -1.
        super("Empty form ", getGenericDescription("An empty form"), null, -1, EmptyFormScreen.class);
    }

    @NotNull
    @Override
    public List<BeanConfig> createFormComponentConfigs(ProjectConfig config, List<BeanConfig> oldFormComponents) {
        // Returns the shared immutable empty list, so a caller that adds to the result gets
        // UnsupportedOperationException; old components are not carried over.
        return Collections.emptyList();
    }

    @Override
    protected boolean hasTemplateIcon() {
        return false;
    }
}
