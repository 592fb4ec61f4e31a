/*
 * Bean info for action groups. It sets the group icons, marks the children as actions, and
 * supplies the two phrases that ControlFlowGroupBeanInfo joins into the Loop property description.
 */
package com.install4j.gui.views.installer.beaninfos.groups;

import com.install4j.InstallerGui;
import com.install4j.config.actions.ItemKind;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.groups.ActionGroup;

import javax.swing.Icon;

/**
 * Action group whose single condition expression disables all contained actions.
 */
@InheritedBeanInfo
public class ActionGroupBeanInfo extends ControlFlowGroupBeanInfo {

    /**
     * Public constants, loaded once when the class initializes, so other code can show the same
     * icons.
     */
    public static final Icon ICON_16 = InstallerGui.loadIcon("action_group_16.png");
    public static final Icon ICON_24 = InstallerGui.loadIcon("action_group_24.png");

    public ActionGroupBeanInfo() {
        super("Action group", "An action group contains multiple actions that can be disabled with a single condition expression on the group.", ActionGroup.class, ItemKind.ACTION);
        setIcons(ICON_16, ICON_24);
    }

    /**
     * Called from the superclass constructor, so it returns a constant. Together with the next
     * method, the Loop text reads "...after its last action is executed, as long as...".
     */
    @Override
    protected String getBeanTypeName() {
        return "action";
    }

    @Override
    protected String getActivationExpression() {
        return "is executed";
    }
}
