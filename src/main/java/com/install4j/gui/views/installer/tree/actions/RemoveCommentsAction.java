/*
 * A button action that calls the bean tree panel's deleteComments. It is bound to the shortcut
 * mask plus Shift+D, which pairs it with AddCommentsAction on the same letter.
 */
package com.install4j.gui.views.installer.tree.actions;

import com.welneria.internal.gui.ButtonAction;
import com.welneria.internal.gui.ShortcutMenu;
import com.welneria.internal.gui.UiStyles;
import com.install4j.gui.views.installer.beanedit.BeanTreePanel;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class RemoveCommentsAction extends ButtonAction {
    /**
     * Adding Shift to AddCommentsAction's key keeps the two bindings apart.
     */
    private static final KeyStroke accelerator = KeyStroke.getKeyStroke(KeyEvent.VK_D, ShortcutMenu.shortcutMask | InputEvent.SHIFT_DOWN_MASK);
    private BeanTreePanel view;

    public RemoveCommentsAction(BeanTreePanel view) {
        this.view = view;
        putValue(NAME, "Remove Comments");
        putValue(SMALL_ICON, UiStyles.blankIcon);
        putValue(ACCELERATOR_KEY, accelerator);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        view.deleteComments();
    }
}
