package com.install4j.gui.views.editors.tree;

import com.install4j.config.actions.BeanConfig;
import com.install4j.gui.views.installer.application.BeanIcons;
import com.install4j.gui.views.tree.PathItem;

import javax.swing.Icon;

/**
 * A screen, action or form component in a path of tree items. Two items are equal when their
 * beans have the same id, so a path still matches a bean tree that holds other instances.
 */
public class ConfigTreeItem extends PathItem {
    private final BeanConfig<?> config;

    public ConfigTreeItem(BeanConfig<?> config) {
        this.config = config;
    }

    public BeanConfig<?> getConfig() {
        return config;
    }

    @Override
    public String getText() {
        return config.toString();
    }

    @Override
    public Icon getLeafIcon() {
        return BeanIcons.getIcon2(config);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return config.getId().equals(((ConfigTreeItem) o).config.getId());
    }

    @Override
    public int hashCode() {
        return config.getId().hashCode();
    }
}
