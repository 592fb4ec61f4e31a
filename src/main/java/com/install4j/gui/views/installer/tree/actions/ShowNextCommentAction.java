/*
 * A button action that moves the bean tree panel's selection to the next comment. It is bound to a
 * bare F2 with no modifier.
 */
package com.install4j.gui.views.installer.tree.actions;

import com.welneria.internal.gui.ButtonAction;
import com.welneria.internal.gui.UiStyles;
import com.install4j.gui.views.installer.beanedit.BeanTreePanel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class ShowNextCommentAction extends ButtonAction {
    /**
     * A modifier value of 0 means F2 alone, and ShowPreviousCommentAction adds Shift.
     */
    private static final KeyStroke accelerator = KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0);
    private BeanTreePanel view;

    public ShowNextCommentAction(BeanTreePanel view) {
        this.view = view;
        putValue(NAME, "Show Next Comment");
        putValue(SMALL_ICON, UiStyles.blankIcon);
        putValue(ACCELERATOR_KEY, accelerator);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        view.selectNextComment();
    }
}
