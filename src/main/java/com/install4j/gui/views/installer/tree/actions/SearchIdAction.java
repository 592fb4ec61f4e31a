package com.install4j.gui.views.installer.tree.actions;

import com.welneria.internal.gui.ButtonAction;
import com.welneria.internal.gui.UiStyles;
import com.install4j.gui.views.installer.beanedit.BeanTreePanel;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class SearchIdAction extends ButtonAction {
    /**
     * Like the other search shortcut, this one is a fixed Ctrl combination and does not use the
     * shortcut mask.
     */
    private static final KeyStroke accelerator = KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
    private BeanTreePanel view;

    public SearchIdAction(BeanTreePanel view) {
        this.view = view;
        putValue(NAME, "Search ID");
        putValue(SMALL_ICON, UiStyles.blankIcon);
        putValue(ACCELERATOR_KEY, accelerator);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        view.showTextSearch();
    }
}
