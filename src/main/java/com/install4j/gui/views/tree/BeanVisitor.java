package com.install4j.gui.views.tree;

import com.install4j.config.actions.BeanConfig;
import com.welneria.internal.gui.tree.TreeItem;

import java.beans.PropertyDescriptor;
import java.util.Deque;

/**
 * Callbacks of a {@link BeanTreeWalker}. The path holds the items from the visited bean up to the
 * top-level bean, the visited bean first. The walker keeps changing the path, so visitors that
 * keep it must copy it.
 */
public interface BeanVisitor {

    default void visitBean(BeanConfig<?> beanConfig, Deque<TreeItem> path) {
    }

    default void visitProperty(PropertyDescriptor property, BeanConfig<?> beanConfig, Deque<TreeItem> path) {
    }
}
