package com.install4j.gui.views.tree;

import com.welneria.internal.gui.tree.TreeItem;

import javax.swing.Icon;

/**
 * An item in a path of tree items that leads to a search or binding result. It shows one icon and
 * can be selected, but not checked.
 */
public abstract class PathItem implements TreeItem {

    @Override
    public boolean isChecked() {
        return false;
    }

    @Override
    public void setChecked(boolean checked, boolean recursive) {
        throw new UnsupportedOperationException("path items are not checkable");
    }

    @Override
    public Icon getOpenIcon() {
        return getLeafIcon();
    }

    @Override
    public Icon getClosedIcon() {
        return getLeafIcon();
    }

    @Override
    public boolean isBold() {
        return false;
    }

    @Override
    public boolean isCheckable() {
        return false;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public String toString() {
        return getText();
    }
}
