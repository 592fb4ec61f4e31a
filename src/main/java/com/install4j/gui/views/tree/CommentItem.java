/*
 * Wraps a bean's comment text as a path item with a comment icon; because equality is by text,
 * equal comments at the same place share one tree node.
 */
package com.install4j.gui.views.tree;

import com.install4j.InstallerGui;

import javax.swing.Icon;

/**
 * The comment of a bean in a path of tree items.
 */
public class CommentItem extends PathItem {
    /**
     * Loaded once and shared by every instance.
     */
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
    public Icon getLeafIcon() {
        return ICON;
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
}
