/*
 * Submenu of recent entries whose popup is filled by a RecentMenuListener. The same listener
 * instance handles the popup's own events and, once attachTo runs, refreshes the entries each time
 * the parent menu is selected.
 */
package com.welneria.internal.gui.recent;

import com.welneria.internal.gui.ShortcutMenu;
import com.welneria.internal.gui.UiStyles;

import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.jetbrains.annotations.Nls;

public class RecentMenu extends ShortcutMenu {

    private final RecentMenuListener listener;

    public RecentMenu(@Nls String text, RecentItems recentItems) {
        super(text);
        setIcon(UiStyles.blankIcon);
        listener = new RecentMenuListener(getPopupMenu(), recentItems);
        getPopupMenu().addPopupMenuListener(listener);
    }

    public void attachTo(JMenu menu) {
        menu.add(this);
        // refresh the entries whenever the parent menu is selected
        menu.addMenuListener(new MenuListener() {
            @Override
            public void menuSelected(MenuEvent e) {
                listener.updateMenu();
            }

            @Override
            public void menuDeselected(MenuEvent e) {
            }

            @Override
            public void menuCanceled(MenuEvent e) {
            }
        });
    }
}
