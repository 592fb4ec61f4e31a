/*
 * Layout group bean that arranges children vertically, with no spacing between cells by default
 * and a northwest default anchor.
 */
package com.install4j.gui.views.installer.beanedit;

import com.install4j.api.beans.Anchor;
import com.install4j.api.formcomponents.GroupType;
import com.install4j.runtime.beans.groups.GroupOrientation;
import com.install4j.runtime.beans.groups.LayoutManagerGroup;

public class VerticalGroup extends LayoutManagerGroup {

    protected int getDefaultCellSpacing() {
            return 0;
        }

    public Anchor getDefaultAnchor() {
        return Anchor.NORTHWEST;
    }

    public GroupType getGroupType() {
        return GroupType.VERTICAL;
    }

    public GroupOrientation getGroupOrientation() {
        return GroupOrientation.VERTICAL;
    }
}
