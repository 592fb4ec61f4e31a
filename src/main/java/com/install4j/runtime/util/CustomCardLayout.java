package com.install4j.runtime.util;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

/**
 * A card layout whose preferred and minimum sizes are those of the visible card, so that a container
 * does not reserve space for larger cards that are hidden.
 */
public class CustomCardLayout extends CardLayout {

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        Component visible = getVisibleComponent(parent);
        return visible == null ? super.preferredLayoutSize(parent) : addInsets(parent, visible.getPreferredSize());
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        Component visible = getVisibleComponent(parent);
        return visible == null ? super.minimumLayoutSize(parent) : addInsets(parent, visible.getMinimumSize());
    }

    private Dimension addInsets(Container parent, Dimension size) {
        Insets insets = parent.getInsets();
        return new Dimension(size.width + insets.left + insets.right + getHgap() * 2,
                size.height + insets.top + insets.bottom + getVgap() * 2);
    }

    private static Component getVisibleComponent(Container parent) {
        synchronized (parent.getTreeLock()) {
            for (Component component : parent.getComponents()) {
                if (component.isVisible()) {
                    return component;
                }
            }
        }
        return null;
    }
}
