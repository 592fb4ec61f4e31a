/*
 * Each time the popup is about to show, this listener rebuilds it from the recent items through
 * RecentMenuBuilder, and it also handles the menu's item actions. An action command is either the
 * clear command or the key of a recent entry. A key opens that entry together with its stored
 * values.
 */
package com.welneria.internal.gui.recent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Fills a popup menu with the recent items when it opens and handles the choice of an entry or of
 * the clear item.
 */
class RecentMenuListener implements PopupMenuListener, ActionListener {

    private final JPopupMenu menu;
    private final RecentItems recentItems;

    RecentMenuListener(JPopupMenu menu, RecentItems recentItems) {
        this.menu = menu;
        this.recentItems = recentItems;
    }

    public void updateMenu() {
        RecentMenuBuilder.populate(menu, this, recentItems);
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        updateMenu();
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if (RecentMenuBuilder.CLEAR_LIST_COMMAND.equals(command)) {
            recentItems.clear();
        } else {
            // Any command other than the clear command is taken as a recent key; getEntries is
            // declared not to return null.
            recentItems.openRecent(command, recentItems.getEntries(command));
        }
    }
}
