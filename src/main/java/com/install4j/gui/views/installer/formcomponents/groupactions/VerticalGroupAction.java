/*
 * Adds a tree action, bound to Alt+Shift+V and shown with the vertical group icon, that builds a
 * vertical group from the selected form components. The inherited create-group logic does the
 * grouping and gets the group type from getButtonSize.
 */
package com.install4j.gui.views.installer.formcomponents.groupactions;

import com.install4j.api.formcomponents.GroupType;
import com.install4j.gui.views.installer.beanedit.BeanTreePanel;
import com.install4j.gui.views.installer.tree.actions.CreateGroupAction;
import com.install4j.gui.views.installer.beaninfos.groups.VerticalFormComponentGroupBeanInfo;

import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public class VerticalGroupAction extends CreateGroupAction {

    private static final KeyStroke VERTICAL_SHORTCUT = KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.ALT_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK);
    private static final Icon VERTICAL_ICON = VerticalFormComponentGroupBeanInfo.ICON_16;

    public VerticalGroupAction(BeanTreePanel parent) {
        super(parent);
        putValue(Action.NAME, "Create Vertical Group From Selection");
        putValue(Action.SMALL_ICON, VERTICAL_ICON);
        putValue(Action.ACCELERATOR_KEY, VERTICAL_SHORTCUT);
    }

    /**
     * Supplies the group type that the base action creates.
     */
    @Override
    protected Object getButtonSize() {
        return GroupType.VERTICAL;
    }
}
