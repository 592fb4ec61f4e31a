/*
 * Describes a screen group for the editor. It passes a name, a description, the bean class and
 * ItemKind.SCREEN to the control-flow group base, and supplies the type word "screen" and the
 * activation phrase "is displayed" through two fixed overrides.
 */
package com.install4j.gui.views.installer.beaninfos.groups;

import com.install4j.InstallerGui;
import com.install4j.config.actions.ItemKind;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.groups.ScreenGroup;

import javax.swing.Icon;

@InheritedBeanInfo
public class ScreenGroupBeanInfo extends ControlFlowGroupBeanInfo {

    public static final Icon ICON_16 = InstallerGui.loadIcon("screen_group_16.png");
    public static final Icon ICON_24 = InstallerGui.loadIcon("screen_group_24.png");

    public ScreenGroupBeanInfo() {
        super("Screen group", "A screen group contains multiple screens that can be disabled with a single condition expression on the group.", ScreenGroup.class, ItemKind.SCREEN);
        setIcons(ICON_16, ICON_24);
    }

    @Override
    protected String getBeanTypeName() {
        return "screen";
    }

    @Override
    protected String getActivationExpression() {
        return "is displayed";
    }
}
