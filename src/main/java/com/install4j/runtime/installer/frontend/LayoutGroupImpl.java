package com.install4j.runtime.installer.frontend;

import com.install4j.api.formcomponents.GroupType;
import com.install4j.api.formcomponents.LayoutGroup;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.FormComponentGroupItem;
import com.install4j.config.actions.FormComponentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout group of a form, made from the config of its group bean. Its children are the form
 * components and layout groups that the group contains.
 */
public class LayoutGroupImpl implements LayoutGroup {

    /**
     * The form components and layout groups of the configs in their order, nested groups as
     * LayoutGroupImpl. Disabled configs are left out.
     */
    public static List<Object> createChildren(List<BeanConfig> configs) {
        List<Object> children = new ArrayList<>();
        for (BeanConfig config : configs) {
            if (!config.isEnabled()) {
                continue;
            }
            if (config instanceof FormComponentItem) {
                children.add(((FormComponentItem)config).getFormComponent());
            } else if (config instanceof FormComponentGroupItem) {
                children.add(new LayoutGroupImpl((FormComponentGroupItem)config));
            }
        }
        return children;
    }

    /**
     * Searches the tree of form components and layout groups, nested groups included. Null if no
     * group has the id.
     */
    public static LayoutGroup findLayoutGroupById(String id, List<?> tree) {
        for (Object child : tree) {
            if (child instanceof LayoutGroupImpl) {
                LayoutGroupImpl layoutGroup = (LayoutGroupImpl)child;
                if (layoutGroup.getInternalId().equals(id)) {
                    return layoutGroup;
                }
                LayoutGroup nestedGroup = findLayoutGroupById(id, layoutGroup.getChildren());
                if (nestedGroup != null) {
                    return nestedGroup;
                }
            }
        }
        return null;
    }

    private final FormComponentGroupItem groupProvider;

    public LayoutGroupImpl(FormComponentGroupItem groupProvider) {
        this.groupProvider = groupProvider;
    }

    public FormComponentGroupItem getGroupProvider() {
        return groupProvider;
    }

    public String getInternalId() {
        return groupProvider.getId();
    }

    public List<Object> getChildren() {
        return createChildren(groupProvider.getBeanConfigs());
    }

    @Override
    public GroupType getGroupType() {
        return groupProvider.getOrInstantiateBean().getGroupType();
    }
}
