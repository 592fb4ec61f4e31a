/*
 * Placeholder item with an empty title, no icon, component or children, and lifecycle callbacks
 * that do nothing; ViewSelector puts a new one at the root node each time it resets its model.
 */
package com.welneria.internal.gui.view;

import java.util.Collection;

import javax.swing.Icon;
import javax.swing.JComponent;

public class EmptyItem implements ViewItem {
    public EmptyItem() {
    }

    @Override
    public boolean isIconShownWhenDisabled() {
        return false;
    }

    @Override
    public Collection<? extends ViewItem> getChildren() {
        return null;
    }

    @Override
    public boolean isExpandable() {
        return true;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public Icon getIcon(boolean enabled) {
        return null;
    }

    @Override
    public JComponent getComponent() {
        return null;
    }

    @Override
    public void onActivated() {

    }

    @Override
    public void onDisposed() {

    }

    @Override
    public void onDeactivated() {

    }
}
