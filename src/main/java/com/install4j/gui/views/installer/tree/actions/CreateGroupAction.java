/*
 * A button action that has the bean tree panel build a group from the current selection, bound to
 * Alt+G. It passes on whatever getButtonSize returns, which by default is null.
 */
package com.install4j.gui.views.installer.tree.actions;

import com.welneria.internal.gui.ButtonAction;
import com.welneria.internal.gui.UiStyles;
import com.install4j.gui.views.installer.beanedit.BeanTreePanel;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class CreateGroupAction extends ButtonAction {
    /**
     * DissolveGroupAction uses the same key with Shift added.
     */
    private static final KeyStroke accelerator = KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.ALT_DOWN_MASK);
    private BeanTreePanel view;

    public CreateGroupAction(BeanTreePanel view) {
        this.view = view;
        putValue(NAME, "Create Group From Selection");
        putValue(SMALL_ICON, UiStyles.blankIcon);
        putValue(ACCELERATOR_KEY, accelerator);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        view.createGroupFromSelection(getButtonSize());
    }

    /**
     * Hook for subclasses to pass a size argument to createGroupFromSelection.
     */
    protected Object getButtonSize() {
        // The default null means the panel gets no size argument.
        return null;
    }
}
