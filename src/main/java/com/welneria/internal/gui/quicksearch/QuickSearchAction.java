/*
 * Action that starts a quick search by calling its listener's startSearch. It carries a localized
 * name and description, small and large icons, and the same shortcut stroke that FindAction uses.
 */
package com.welneria.internal.gui.quicksearch;

import com.welneria.internal.gui.ButtonAction;
import com.welneria.internal.gui.CommonIcons;
import com.welneria.internal.gui.ShortcutMenu;
import com.welneria.internal.gui.SwingMessages;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class QuickSearchAction extends ButtonAction
{
    public static final KeyStroke shortcut = KeyStroke.getKeyStroke(KeyEvent.VK_F
        , ShortcutMenu.shortcutMask);
    /**
     * Both icons are loaded once when the class is initialized and shared by every instance.
     */
    public static final Icon smallIcon = CommonIcons.loadIcon("search_16.png");
    public static final Icon largeIcon = CommonIcons.loadIcon("search_24.png");
    private QuickSearchListener listener;

    public QuickSearchAction(QuickSearchListener listener)
    {
    this.listener = listener;
    putValue(NAME, SwingMessages.getMessage("quick.search.action", new Object[0]));
    putValue(SHORT_DESCRIPTION, SwingMessages
        .getMessage("quick.search.description", new Object[0]));
    putValue(SMALL_ICON, smallIcon);
    // This is a plain string key rather than Action.LARGE_ICON_KEY, so only code that asks for
    // "largeIcon" sees this icon.
    putValue("largeIcon", largeIcon);
    putValue(ACCELERATOR_KEY, shortcut);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
    listener.startSearch();
    }

}
