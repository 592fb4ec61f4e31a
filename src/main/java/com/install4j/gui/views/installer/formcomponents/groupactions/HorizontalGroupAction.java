/*
 * Adds a tree action, bound to Alt+Shift+H and shown with the horizontal group icon, that builds a
 * horizontal group from the selected form components. The inherited create-group logic does the
 * grouping and gets the group type from getButtonSize.
 */
package com.install4j.gui.views.installer.formcomponents.groupactions;

import com.install4j.api.formcomponents.GroupType;
import com.install4j.gui.views.installer.beanedit.BeanTreePanel;
import com.install4j.gui.views.installer.tree.actions.CreateGroupAction;
import com.install4j.gui.views.installer.beaninfos.groups.HorizontalFormComponentGroupBeanInfo;

import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public class HorizontalGroupAction extends CreateGroupAction {
    private static final KeyStroke HORIZONTAL_SHORTCUT = KeyStroke.getKeyStroke(KeyEvent.VK_H, KeyEvent.ALT_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK);
    private static final Icon HORIZONTAL_ICON = HorizontalFormComponentGroupBeanInfo.ICON_16;

    public HorizontalGroupAction(BeanTreePanel parent) {
        super(parent);
        putValue(Action.NAME, "Create Horizontal Group From Selection");
        putValue(Action.SMALL_ICON, HORIZONTAL_ICON);
        putValue(Action.ACCELERATOR_KEY, HORIZONTAL_SHORTCUT);
    }

    /**
     * Supplies the group type that the base action creates.
     */
    @Override
    protected Object getButtonSize() {
        return GroupType.HORIZONTAL;
    }
}
