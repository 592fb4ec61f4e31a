package com.install4j.gui.views.tree;

import com.install4j.api.beans.ActionList;
import com.install4j.config.actions.ActionList2;
import com.install4j.config.actions.ApplicationConfig;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.BeanContainer;
import com.install4j.config.actions.ScreenConfig;
import com.install4j.gui.views.editors.tree.ConfigTreeItem;
import com.welneria.internal.gui.tree.TreeItem;

import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Walks a tree of bean configs depth first and reports every bean and every bean property to a
 * {@link BeanVisitor}. Actions in action-list properties are walked below a property item for
 * that property. The order of children follows the search order of the configs: nested action
 * lists, then the actions and form components of a screen, then the beans of a container.
 */
public class BeanTreeWalker {

    /**
     * Visits the screens of the application, including its startup screen; the application is
     * the root of the bean tree and does not appear in the paths.
     */
    public static void visit(ApplicationConfig applicationConfig, BeanVisitor visitor) {
        List<BeanConfig> screens = new ArrayList<>(applicationConfig.getScreens());
        screens.add(applicationConfig.getStartupScreen());
        visitAll(screens, visitor);
    }

    public static void visitAll(List<? extends BeanConfig> beanConfigs, BeanVisitor visitor) {
        Deque<TreeItem> path = new ArrayDeque<>();
        for (BeanConfig beanConfig : beanConfigs) {
            walk(beanConfig, visitor, path);
        }
    }

    private static void walk(BeanConfig<?> beanConfig, BeanVisitor visitor, Deque<TreeItem> path) {
        path.push(new ConfigTreeItem(beanConfig));
        try {
            visitor.visitBean(beanConfig, path);
            BeanInfo beanInfo = beanConfig.getBeanInfo();
            if (beanInfo != null) {
                for (PropertyDescriptor property : beanInfo.getPropertyDescriptors()) {
                    if (property.getReadMethod() == null) {
                        continue;
                    }
                    visitor.visitProperty(property, beanConfig, path);
                    if (property.getPropertyType() == ActionList.class) {
                        walkActionList(beanConfig, property, visitor, path);
                    }
                }
            }
            if (beanConfig instanceof ScreenConfig) {
                ScreenConfig screenConfig = (ScreenConfig) beanConfig;
                walkAll(screenConfig.getActions(), visitor, path);
                walkAll(screenConfig.getFormComponentConfigs(), visitor, path);
            }
            if (beanConfig instanceof BeanContainer) {
                walkAll(((BeanContainer<?>) beanConfig).getBeanConfigs(), visitor, path);
            }
        } finally {
            path.pop();
        }
    }

    private static void walkAll(List<BeanConfig> beanConfigs, BeanVisitor visitor, Deque<TreeItem> path) {
        if (beanConfigs != null) {
            for (BeanConfig beanConfig : beanConfigs) {
                walk(beanConfig, visitor, path);
            }
        }
    }

    private static void walkActionList(BeanConfig<?> beanConfig, PropertyDescriptor property, BeanVisitor visitor, Deque<TreeItem> path) {
        ActionList actionList;
        try {
            actionList = (ActionList) property.getReadMethod().invoke(beanConfig.getOrInstantiateBean());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (actionList == null) {
            return;
        }
        ActionList2 list = beanConfig.getPropertyTable().findList(actionList.getId());
        if (list != null) {
            path.push(new PropertyItem(property.getName(), property.getDisplayName()));
            try {
                walkAll(list.getActions(), visitor, path);
            } finally {
                path.pop();
            }
        }
    }
}
