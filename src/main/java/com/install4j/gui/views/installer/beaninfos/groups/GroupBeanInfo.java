package com.install4j.gui.views.installer.beaninfos.groups;

import com.welneria.internal.annotations.Localized;
import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.config.actions.BeanContainer;
import com.install4j.config.actions.ItemKind;
import com.install4j.runtime.beans.groups.Group;

/**
 * Base of all group bean infos. The kind of the grouped children is stored in the bean descriptor,
 * where the group configs read it.
 */
public abstract class GroupBeanInfo extends Install4JBeanInfo {
    public static final String ATTRIBUTE_NO_ID = "noId";
    public static final String ATTRIBUTE_DEFAULT_NAME = "defaultName";

    protected GroupBeanInfo(String name, @Localized String description, Class<? extends Group> beanClass, ItemKind childKind) {
        super(name, description, null, true, false, null, beanClass);
        getBeanDescriptor().setValue(BeanContainer.CHILD_KIND_ATTRIBUTE, childKind);
    }

    /**
     * The name that a new group of this type is given.
     */
    protected void setDefaultName(String defaultName) {
        getBeanDescriptor().setValue(ATTRIBUTE_DEFAULT_NAME, defaultName);
    }

    /**
     * Groups without an id are only named, never referenced by id.
     */
    protected void setNoId(boolean noId) {
        getBeanDescriptor().setValue(ATTRIBUTE_NO_ID, noId);
    }
}
