/*
 * Action that starts a quick search through a QuickSearchListener. The constructor fills in the
 * localized name, description, icon and accelerator, and actionPerformed only forwards to
 * startSearch. install binds the same shortcut on a given pane, so the key works there even
 * without a menu item.
 */
package com.welneria.internal.gui.quicksearch;

import com.welneria.internal.gui.ButtonAction;
import com.welneria.internal.gui.CommonIcons;
import com.welneria.internal.gui.ShortcutMenu;
import com.welneria.internal.gui.SwingMessages;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class FindAction extends ButtonAction
{

    /**
     * The F key combined with ShortcutMenu.shortcutMask; the same stroke is both shown as the
     * accelerator and bound by install.
     */
    public static final KeyStroke shortcut = KeyStroke.getKeyStroke(KeyEvent.VK_F
                                                                    , ShortcutMenu.shortcutMask);
    private static final Object actionKey2 = "quickSearch";
    private QuickSearchListener listener;

    public FindAction(QuickSearchListener listener)
    {
        this.listener = listener;
        putValue(Action.NAME, SwingMessages.getMessage("quick.search.find.action", new Object[0]));
        putValue(Action.SMALL_ICON, CommonIcons.searchIcon);
        putValue(Action.SHORT_DESCRIPTION
                , SwingMessages.getMessage("quick.search.find.description", new Object[0]));
        putValue(Action.ACCELERATOR_KEY, shortcut);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        listener.startSearch();
    }

    /**
     * Both maps are needed: the input map turns the stroke into actionKey2 and the action map
     * turns that key into this action. WHEN_FOCUSED fires only while the pane itself holds
     * keyboard focus.
     */
    public void install(JComponent applicationMainPane)
    {
        applicationMainPane.getInputMap(JComponent.WHEN_FOCUSED).put(
            shortcut, actionKey2);
        applicationMainPane.getActionMap().put(actionKey2, this);
    }
}
