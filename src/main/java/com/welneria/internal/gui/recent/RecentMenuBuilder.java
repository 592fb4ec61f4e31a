/*
 * Rebuilds a popup menu from the current recent items. It adds one item per entry, then a
 * separator and a clear-list item, or a single disabled placeholder when the list is empty.
 */
package com.welneria.internal.gui.recent;

import com.welneria.internal.gui.SwingMessages;

import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

class RecentMenuBuilder {

    public static final String CLEAR_LIST_COMMAND = "clearList";

    public static void populate(JPopupMenu menu, ActionListener listener, RecentItems recentItems) {
        // Clears the old items first so that repeated calls do not stack duplicates.
        menu.removeAll();
        List<String> items = recentItems.getItems();
        if (items.size() > 0) {
            for (String entry : items) {
                JMenuItem menuItem = new JMenuItem(entry);
                menuItem.addActionListener(listener);
                menu.add(menuItem);
            }
            menu.addSeparator();
            JMenuItem clearMenuItem = new JMenuItem(SwingMessages.getMessage("clear.list.action"));
            // All items share one listener, which tells the clear item apart by this command;
            // entry items keep their text as their default command.
            clearMenuItem.setActionCommand(CLEAR_LIST_COMMAND);
            clearMenuItem.addActionListener(listener);
            menu.add(clearMenuItem);
        } else {
            JMenuItem menuItem = new JMenuItem(SwingMessages.getMessage("empty.menu"));
            menuItem.setEnabled(false);
            menu.add(menuItem);
        }
    }
}
