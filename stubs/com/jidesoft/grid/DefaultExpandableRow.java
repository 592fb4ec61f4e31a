// Stand-in for JIDE Grids' DefaultExpandableRow (commercial, not on Maven Central): a tree table row
// that keeps its children in a list and knows its parent.
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class DefaultExpandableRow implements ExpandableRow {
    private Expandable parent;
    private final List<Row> children = new ArrayList<>();
    private boolean expanded;

    @Override
    public Expandable getParent() {
        return parent;
    }

    @Override
    public void setParent(Expandable parent) {
        this.parent = parent;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /** Whether the row can be expanded: when it has children. */
    @Override
    public boolean isExpandable() {
        return hasChildren();
    }

    @Override
    public boolean hasChildren() {
        return !children.isEmpty();
    }

    @Override
    public List getChildren() {
        return Collections.unmodifiableList(children);
    }

    @Override
    public void setChildren(List<?> newChildren) {
        removeAllChildren();
        if (newChildren != null) {
            for (Object child : newChildren) {
                addChild((Row)child);
            }
        }
    }

    @Override
    public int getChildrenCount() {
        return children.size();
    }

    @Override
    public Object getChildAt(int index) {
        return children.get(index);
    }

    @Override
    public int getChildIndex(Row child) {
        return children.indexOf(child);
    }

    @Override
    public Object addChild(Row child) {
        return addChild(-1, child);
    }

    /** Adds the child at the index, or at the end for an index outside the list. */
    @Override
    public Object addChild(int index, Row child) {
        if (index < 0 || index > children.size()) {
            children.add(child);
        } else {
            children.add(index, child);
        }
        child.setParent(this);
        return child;
    }

    public void addChildren(int index, List<? extends Row> newChildren) {
        int i = index;
        for (Row child : newChildren) {
            addChild(i, child);
            if (i >= 0) {
                i++;
            }
        }
    }

    @Override
    public void removeChild(Row child) {
        if (children.remove(child) && child.getParent() == this) {
            child.setParent(null);
        }
    }

    @Override
    public void removeAllChildren() {
        for (Row child : children) {
            child.setParent(null);
        }
        children.clear();
    }

    @Override
    public Row getNextSibling() {
        return sibling(1);
    }

    @Override
    public Row getPreviousSibling() {
        return sibling(-1);
    }

    private Row sibling(int step) {
        if (parent == null) {
            return null;
        }
        int index = parent.getChildIndex(this) + step;
        return index >= 0 && index < parent.getChildrenCount() ? (Row)parent.getChildAt(index) : null;
    }

    /** Depth below the top level: rows directly under the root (or without parent) have level 0. */
    @Override
    public int getLevel() {
        int level = 0;
        for (Expandable p = parent; p != null && !(p instanceof RootExpandableRow); p = p.getParent()) {
            level++;
        }
        return level;
    }

    @Override
    public void setValueAt(Object value, int columnIndex) {
        throw new UnsupportedOperationException("row is read-only");
    }

    @Override
    public boolean isCellEditable(int columnIndex) {
        return false;
    }

    @Override
    public Class<?> getCellClassAt(int columnIndex) {
        Object value = getValueAt(columnIndex);
        return value != null ? value.getClass() : Object.class;
    }

    @Override
    public ConverterContext getConverterContextAt(int columnIndex) {
        return ConverterContext.DEFAULT_CONTEXT;
    }

    @Override
    public EditorContext getEditorContextAt(int columnIndex) {
        return EditorContext.DEFAULT_CONTEXT;
    }
}
