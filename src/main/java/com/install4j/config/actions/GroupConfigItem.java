/*
 * Bean container config for group beans: copy returns a new GroupConfigItem that carries only the
 * same root, and asBean casts the held object to Group, which throws ClassCastException for any
 * other type.
 */
package com.install4j.config.actions;

import com.melmedor.config.VersionedConfig;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.groups.Group;

public class GroupConfigItem extends BeanContainer<Group> {

    public GroupConfigItem(VersionedConfig root, Group group) {
        super(root, group);
    }

    public GroupConfigItem(VersionedConfig root) {
        super(root);
    }

    protected Group toGroup(Object bean) {
        return (Group) bean;
    }

    @Override
    protected BeanContainer<Group> copy() {
        return new GroupConfigItem(getRoot());
    }

    @Override
    protected Bean asBean(Object bean) {
        return toGroup(bean);
    }
}
