package com.install4j.gui.views.tree;

import com.install4j.InstallerGui;
import com.welneria.internal.gui.tree.TreeItem;

import javax.swing.Icon;

/**
 * The comment of a bean in a path of tree items.
 */
public class CommentItem implements TreeItem {
    private static final Icon ICON = InstallerGui.loadIcon("comment_16.png");

    private final String comment;

    public CommentItem(String comment) {
        this.comment = comment;
    }

    @Override
    public String getText() {
        return comment;
    }

    @Override
    public boolean isChecked() {
        return false;
    }

    @Override
    public void setChecked(boolean checked, boolean recursive) {
        throw new UnsupportedOperationException("comment items are not checkable");
    }

    @Override
    public Icon getOpenIcon() {
        return ICON;
    }

    @Override
    public Icon getClosedIcon() {
        return ICON;
    }

    @Override
    public Icon getLeafIcon() {
        return ICON;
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
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return comment.equals(((CommentItem) o).comment);
    }

    @Override
    public int hashCode() {
        return comment.hashCode();
    }

    @Override
    public String toString() {
        return comment;
    }
}
