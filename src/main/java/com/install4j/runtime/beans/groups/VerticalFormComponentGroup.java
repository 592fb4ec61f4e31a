/*
 * Sets up a form component group that runs along the vertical axis: a cell spacing of 5, a
 * NORTHWEST default anchor, and the vertical group type and orientation. It adds one flag for
 * giving components the same width.
 */
package com.install4j.runtime.beans.groups;

import com.install4j.api.beans.Anchor;
import com.install4j.api.formcomponents.GroupType;

/**
 * A group that distributes its form components along the vertical axis.
 */
public class VerticalFormComponentGroup extends LayoutManagerGroup {

    /**
     * False by default.
     */
    private boolean makeSameWidth;

    @Override
    protected int getDefaultCellSpacing() {
        // A constant, because LayoutManagerGroup reads it while it is still being built, before
        // makeSameWidth is set.
        return 5;
    }

    @Override
    public Anchor getDefaultAnchor() {
        return Anchor.NORTHWEST;
    }

    @Override
    public GroupType getGroupType() {
        return GroupType.VERTICAL;
    }

    @Override
    public GroupOrientation getGroupOrientation() {
        return GroupOrientation.VERTICAL;
    }

    public boolean isMakeSameWidth() {
        return makeSameWidth;
    }

    public void setMakeSameWidth(boolean makeSameWidth) {
        this.makeSameWidth = makeSameWidth;
    }
}
