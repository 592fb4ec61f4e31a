package com.welneria.internal.gui.builder;

import javax.swing.JMenuItem;

/**
 * A source of menu items, in order.
 */
public interface MenuItemSource {
    /**
     * Whether the items have changed since they were last returned.
     */
    boolean hasChanged();

    JMenuItem[] getMenuItems();
}
