/*
 * A button action that calls the bean tree panel's addComments. It has a blank icon so it lines up
 * with icon-bearing menu entries, and it is bound to the shortcut mask plus D.
 */
package com.install4j.gui.views.installer.tree.actions;

import com.welneria.internal.gui.ButtonAction;
import com.welneria.internal.gui.ShortcutMenu;
import com.welneria.internal.gui.UiStyles;
import com.install4j.gui.views.installer.beanedit.BeanTreePanel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class AddCommentsAction extends ButtonAction {
    /**
     * RemoveCommentsAction uses the same key with Shift added.
     */
    private static final KeyStroke accelerator = KeyStroke.getKeyStroke(KeyEvent.VK_D, ShortcutMenu.shortcutMask);
    private BeanTreePanel view;

    public AddCommentsAction(BeanTreePanel view) {
        this.view = view;
        putValue(NAME, "Add Comments");
        putValue(SMALL_ICON, UiStyles.blankIcon);
        putValue(ACCELERATOR_KEY, accelerator);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        view.addComments();
    }
}
