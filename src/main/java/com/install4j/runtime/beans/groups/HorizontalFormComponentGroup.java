/*
 * Sets up a form component group that runs along the horizontal axis: a cell spacing of 5, a WEST
 * default anchor, and the horizontal group type and orientation. It also keeps two flags of its
 * own, one for aligning the first label and one for giving components the same height.
 */
package com.install4j.runtime.beans.groups;

import com.install4j.api.beans.Anchor;
import com.install4j.api.formcomponents.GroupType;

/**
 * A group that distributes its form components along the horizontal axis.
 */
public class HorizontalFormComponentGroup extends LayoutManagerGroup {

    /**
     * On by default, unlike makeSameHeight.
     */
    private boolean alignFirstLabel = true;
    private boolean makeSameHeight;

    @Override
    protected int getDefaultCellSpacing() {
        // A constant, because LayoutManagerGroup reads it while its own fields are being set,
        // before this class's fields are set.
        return 5;
    }

    @Override
    public Anchor getDefaultAnchor() {
        return Anchor.WEST;
    }

    @Override
    public GroupType getGroupType() {
        return GroupType.HORIZONTAL;
    }

    @Override
    public GroupOrientation getGroupOrientation() {
        return GroupOrientation.HORIZONTAL;
    }

    public boolean isAlignFirstLabel() {
        return alignFirstLabel;
    }

    public void setAlignFirstLabel(boolean alignFirstLabel) {
        this.alignFirstLabel = alignFirstLabel;
    }

    public boolean isMakeSameHeight() {
        return makeSameHeight;
    }

    public void setMakeSameHeight(boolean makeSameHeight) {
        this.makeSameHeight = makeSameHeight;
    }
}
