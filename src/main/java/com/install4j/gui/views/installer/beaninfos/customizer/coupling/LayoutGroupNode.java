/*
 * Tree node for one layout group in the coupling tree. Its icon follows the group type, its label
 * comes from the form environment, and its id is the group's internal id.
 */
package com.install4j.gui.views.installer.beaninfos.customizer.coupling;

import com.install4j.api.formcomponents.GroupType;
import com.install4j.api.formcomponents.LayoutGroup;
import com.install4j.gui.views.installer.beaninfos.groups.HorizontalFormComponentGroupBeanInfo;
import com.install4j.gui.views.installer.beaninfos.groups.TabGroupBeanInfo;
import com.install4j.gui.views.installer.beaninfos.groups.TabbedPaneGroupBeanInfo;
import com.install4j.gui.views.installer.beaninfos.groups.VerticalFormComponentGroupBeanInfo;
import com.install4j.gui.views.installer.beanedit.GroupLabelRenderer;
import com.install4j.runtime.installer.frontend.LayoutGroupImpl;

import javax.swing.Icon;

public class LayoutGroupNode extends CouplingNode {

    private final LayoutGroup group;

    public LayoutGroupNode(CouplingTree tree, LayoutGroup group, boolean checked) {
        super(tree, checked);
        this.group = group;
    }

    /**
     * The four known types map to their group bean info icons; any other type gets the generic
     * group icon.
     */
    @Override
    public Icon getLeafIcon() {
        GroupType groupType = group.getGroupType();
        if (groupType == GroupType.HORIZONTAL) {
            return HorizontalFormComponentGroupBeanInfo.ICON_16;
        } else if (groupType == GroupType.VERTICAL) {
            return VerticalFormComponentGroupBeanInfo.ICON_16;
        } else if (groupType == GroupType.TABBED_PANE) {
            return TabbedPaneGroupBeanInfo.ICON_16;
        } else if (groupType == GroupType.SINGLE_TAB) {
            return TabGroupBeanInfo.ICON_16;
        }
        return GroupLabelRenderer.smallIcon;
    }

    /**
     * The open and closed icons reuse the leaf icon, so expanding a group never changes its icon.
     */
    @Override
    public Icon getOpenIcon() {
        return getLeafIcon();
    }

    @Override
    public Icon getClosedIcon() {
        return getLeafIcon();
    }

    @Override
    protected String getLabel() {
        return getCouplingTree().getFormEnvironment().getDesignTimeName(group);
    }

    /**
     * Assumes the group is a LayoutGroupImpl, as CouplingTree also does when it builds these
     * nodes.
     */
    @Override
    public String getComponentId() {
        return ((LayoutGroupImpl) group).getInternalId();
    }
}
