/*
 * A button action that calls the bean tree panel's dissolveSelectedGroup. It is bound to
 * Alt+Shift+G, the reverse of CreateGroupAction's Alt+G, and shows a blank icon.
 */
package com.install4j.gui.views.installer.tree.actions;

import com.welneria.internal.gui.ButtonAction;
import com.welneria.internal.gui.UiStyles;
import com.install4j.gui.views.installer.beanedit.BeanTreePanel;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class DissolveGroupAction extends ButtonAction {
    private static final KeyStroke accelerator = KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
    private BeanTreePanel view;

    public DissolveGroupAction(BeanTreePanel view) {
        this.view = view;
        putValue(NAME, "Dissolve Group");
        putValue(SMALL_ICON, UiStyles.blankIcon);
        putValue(ACCELERATOR_KEY, accelerator);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        view.dissolveSelectedGroup();
    }
}
