/*
 * Action labelled "Paste Link" that forwards to the link tree view's pasteLink. It is bound to the
 * platform shortcut key plus Alt and V, and shows a blank icon.
 */
package com.install4j.gui.views.installer.panels.actions;

import com.welneria.internal.gui.ButtonAction;
import com.welneria.internal.gui.ShortcutMenu;
import com.welneria.internal.gui.UiStyles;
import com.install4j.gui.views.installer.application.LinkTreeView;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class PasteLinkAction extends ButtonAction {

    /**
     * Adding Alt to the platform shortcut mask makes this stroke differ from plain shortcut+V.
     */
    private static final KeyStroke PASTE_KEY_STROKE = KeyStroke.getKeyStroke(KeyEvent.VK_V, ShortcutMenu.shortcutMask | InputEvent.ALT_DOWN_MASK);

    private LinkTreeView view;

    public PasteLinkAction(LinkTreeView linkView) {
        view = linkView;
        putValue(Action.NAME, "Paste Link");
        putValue(Action.SMALL_ICON, UiStyles.blankIcon);
        putValue(Action.ACCELERATOR_KEY, PASTE_KEY_STROKE);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        view.pasteLink();
    }
}
