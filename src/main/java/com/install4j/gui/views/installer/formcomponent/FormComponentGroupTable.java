/*
 * Property table for form component groups: it treats each edited bean as a FormComponentGroupItem
 * and, after the base class loads the property list, appends external parametrization properties
 * built from the current group's property map.
 */
package com.install4j.gui.views.installer.formcomponent;

import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.FormComponentGroupItem;
import com.install4j.gui.views.installer.beanedit.GroupConfigProperties;

import java.util.List;

public class FormComponentGroupTable extends GroupConfigProperties {

    public FormComponentGroupTable(FormComponentsEditor owner) {
        super(owner);
    }

    protected FormComponentGroupItem getGroupConfig(BeanConfig item) {
        // Unchecked cast; a bean of any other type throws ClassCastException here.
        return (FormComponentGroupItem) item;
    }

    @Override
    protected void onPropertiesLoaded(List properties) {
        super.onPropertiesLoaded(properties);
        ExternalParametrizationProperties.addExternalParametrizationProperties(properties, getGroupConfig(getCurrentItem()).getProperties(), markModified(), this);
    }

    private FormComponentsEditor markModified() {
        // The host is cast to the editor type, so this table must be owned by a
        // FormComponentsEditor.
        return (FormComponentsEditor) getHost();
    }

    @Override
    protected BeanConfig wrapBean(BeanConfig item) {
        return getGroupConfig(item);
    }
}
