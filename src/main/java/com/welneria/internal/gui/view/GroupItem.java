/*
 * A view item that groups other items under one title and icon. ViewSelector.insertChildItem reads
 * getChildren once, when the group is inserted, and adds a child node for each entry, so later
 * changes to the collection do not reach the tree. The group shows the same icon whether enabled
 * or disabled, reports itself not expandable, and its own page is a blank panel.
 */
package com.welneria.internal.gui.view;

import java.util.Arrays;
import java.util.Collection;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nls;

public class GroupItem implements ViewItem {
    @Nls
    private final String title;
    private final Icon icon;
    private Collection<? extends ViewItem> children;
    private JPanel panel;

    /**
     * Arrays.asList gives a fixed-size list backed by the varargs array.
     */
    public GroupItem(@Nls String title, Icon icon, ViewItem... children) {
        this(title, icon, Arrays.asList(children));
    }
    public GroupItem(@Nls String title, Icon icon, Collection<? extends ViewItem> children) {
        this.title = title;
        this.icon = icon;
        this.children = children;
    }

    @Override
    public boolean isIconShownWhenDisabled() {
        return false;
    }

    @Override
    public Collection<? extends ViewItem> getChildren() {
        return children;
    }

    @Override
    public boolean isExpandable() {
        return false;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public Icon getIcon(boolean enabled) {
        return icon;
    }

    @Override
    public JComponent getComponent() {
        if (panel == null) {
            panel = new JPanel();
        }
        return panel;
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
