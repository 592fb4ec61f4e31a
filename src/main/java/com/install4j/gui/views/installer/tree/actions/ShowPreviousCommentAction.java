/*
 * A button action that moves the bean tree panel's selection to the previous comment. It is bound
 * to Shift+F2 as the reverse of ShowNextCommentAction.
 */
package com.install4j.gui.views.installer.tree.actions;

import com.welneria.internal.gui.ButtonAction;
import com.welneria.internal.gui.UiStyles;
import com.install4j.gui.views.installer.beanedit.BeanTreePanel;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class ShowPreviousCommentAction extends ButtonAction {
    /**
     * Shift reverses the direction of the plain F2 binding.
     */
    private static final KeyStroke accelerator = KeyStroke.getKeyStroke(KeyEvent.VK_F2, InputEvent.SHIFT_DOWN_MASK);
    private BeanTreePanel view;

    public ShowPreviousCommentAction(BeanTreePanel view) {
        this.view = view;
        putValue(NAME, "Show Previous Comment");
        putValue(SMALL_ICON, UiStyles.blankIcon);
        putValue(ACCELERATOR_KEY, accelerator);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        view.selectPreviousComment();
    }
}
