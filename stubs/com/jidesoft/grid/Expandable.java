// Stand-in for JIDE Grids' Expandable (commercial, not on Maven Central): a node with children that can be expanded.
package com.jidesoft.grid;

import java.util.List;

public interface Expandable {

    boolean isExpanded();

    void setExpanded(boolean expanded);

    boolean isExpandable();

    boolean hasChildren();

    List getChildren();

    void setChildren(List<?> children);

    int getChildrenCount();

    Object getChildAt(int index);

    int getChildIndex(Row child);

    Object addChild(Row child);

    Object addChild(int index, Row child);

    void removeChild(Row child);

    void removeAllChildren();

    Expandable getParent();

    Row getNextSibling();

    Row getPreviousSibling();

    int getLevel();
}
