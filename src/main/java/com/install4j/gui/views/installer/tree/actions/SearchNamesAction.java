/*
 * A button action that opens the bean tree panel's advanced search over names, comments and
 * properties. It is bound to Ctrl+Shift+S.
 */
package com.install4j.gui.views.installer.tree.actions;

import com.welneria.internal.gui.ButtonAction;
import com.welneria.internal.gui.UiStyles;
import com.install4j.gui.views.installer.beanedit.BeanTreePanel;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class SearchNamesAction extends ButtonAction {
    /**
     * It shares Ctrl+Shift with SearchIdAction and differs only in the letter.
     */
    private static final KeyStroke accelerator = KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
    private BeanTreePanel view;

    public SearchNamesAction(BeanTreePanel view) {
        this.view = view;
        putValue(NAME, "Search Names, Comments and Properties");
        putValue(SMALL_ICON, UiStyles.blankIcon);
        putValue(ACCELERATOR_KEY, accelerator);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        view.showAdvancedSearch();
    }
}
