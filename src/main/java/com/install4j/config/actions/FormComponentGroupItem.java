/*
 * Configures a group of form components: it reads, writes and relocates its child configs like any
 * other group, and adds one ComponentProperties entry owned by the group itself. That entry is
 * read and written after the children, follows the group when its root changes, and is rebuilt for
 * each copy, so a group and its copy never share the entry.
 */
package com.install4j.config.actions;

import com.melmedor.config.VersionedConfig;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.groups.FormComponentGroup;

import org.jdom2.Element;

/**
 * A group of form components. Like a single form component it has component properties, so a
 * style can offer the whole group for overriding.
 */
public class FormComponentGroupItem extends BeanContainer<FormComponentGroup> implements StyleEntry {

    /**
     * Owned by this group, so getOverriddenNames of the entry reads the property list from this
     * group's bean info.
     */
    private ComponentProperties properties = new ComponentProperties(this);

    public FormComponentGroupItem(VersionedConfig root, FormComponentGroup group) {
        super(root, group);
    }

    public FormComponentGroupItem(VersionedConfig root) {
        super(root);
    }

    @Override
    public ComponentProperties getProperties() {
        return properties;
    }

    @Override
    public BeanConfig getBeanConfig() {
        return this;
    }

    @Override
    public ItemKind getChildKind() {
        // Fixed here instead of taken from the bean descriptor, so the kind is known even while
        // the group bean cannot be instantiated.
        return ItemKind.FORM_COMPONENT;
    }

    @Override
    protected BeanContainer<FormComponentGroup> copy() {
        // BeanContainer reads a nested group element with this, so groups inside a form component
        // group are read as form component groups as well.
        return new FormComponentGroupItem(getRoot());
    }

    @Override
    protected Bean asBean(Object bean) {
        return (FormComponentGroup) bean;
    }

    @Override
    protected void readExtra(Element element) {
        super.readExtra(element);
        // Reads the componentProperties child of the same element that the children were read
        // from.
        properties.readXml(element);
    }

    @Override
    protected void writeExtra(Element element) {
        super.writeExtra(element);
        properties.writeXml(element);
    }

    /**
     * The copy gets its own component properties with the same settings.
     */
    @Override
    public BeanConfig<FormComponentGroup> copyConfig() {
        FormComponentGroupItem copy = (FormComponentGroupItem) super.copyConfig();
        // The copy's entry must be owned by the copy, so that its overridden names come from the
        // copy's bean.
        copy.properties = FormComponentItem.copyProperties(properties, copy);
        return copy;
    }

    @Override
    public void setRoot(VersionedConfig root, boolean duplicate) {
        super.setRoot(root, duplicate);
        // The entry was built with the old root in its constructor, so it is moved along with the
        // group.
        properties.setRoot(root, duplicate);
    }
}
