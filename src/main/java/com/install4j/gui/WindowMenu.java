/*
 * Builds the Window menu of one project frame: two actions cycle through the open windows. Each
 * time the menu opens, it appends a separator and one radio item per open window from
 * WindowRegistry, with this frame's item selected. Closing the menu removes every item beyond the
 * count recorded after the cycle items were added, so the list is rebuilt on each opening and
 * never accumulates. The cycle actions start disabled until setCycleEnabled turns them on.
 */
package com.install4j.gui;

import com.welneria.internal.gui.BaseFrame;
import com.welneria.internal.gui.ShortcutMenu;
import com.welneria.internal.gui.UiStyles;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class WindowMenu extends ShortcutMenu {
    /**
     * Read from a system property, falling back to 60 when the property is absent or not a valid
     * integer.
     */
    public static final Integer MAX_LIST_LENGTH = Integer.getInteger("install4j.windowListMaxFileLength", 60);

    private CycleWindowAction cycleNextAction;
    private CycleWindowAction cyclePreviousAction;
    private int baseItemCount;
    private ProjectFrame frame;

    public WindowMenu(ProjectFrame frame) {
        super("Window");
        this.frame = frame;
        cycleNextAction = new CycleWindowAction("Cycle To Next Window");
        cyclePreviousAction = new CycleWindowAction("Cycle To Previous Window");

        setCycleEnabled(false);

        setMnemonic('W');
        add(cyclePreviousAction).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2, ShortcutMenu.shortcutMask));
        add(cycleNextAction).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, ShortcutMenu.shortcutMask));
        // Recorded after the two fixed items; trimWindowList deletes everything from this index
        // on, including the separator that populateWindowList adds.
        baseItemCount = getPopupMenu().getComponentCount();

        addMenuListener(new MenuListener() {
            @Override
            public void menuSelected(MenuEvent e) {
                populateWindowList();
            }

            @Override
            public void menuDeselected(MenuEvent e) {
                trimWindowList();
            }

            @Override
            public void menuCanceled(MenuEvent e) {
            }
        });

    }

    public void setCycleEnabled(boolean enable) {
        cycleNextAction.setEnabled(enable);
        cyclePreviousAction.setEnabled(enable);
    }

    private void populateWindowList() {
        addSeparator();
        for (ProjectFrame anOpenWindow : WindowRegistry.getOpenWindows()) {
            ProjectFrame window = anOpenWindow;
            WindowSelectAction windowSelectAction = new WindowSelectAction(window);
            JRadioButtonMenuItem item = new JRadioButtonMenuItem(windowSelectAction);
            item.setSelected(window == frame);
            add(item);
        }
    }

    private void trimWindowList() {
        final JPopupMenu popupMenu = getPopupMenu();
        int n = popupMenu.getComponentCount();
        // Removing from the end keeps the remaining lower indexes valid while deleting.
        for (int i = n - 1; i >= baseItemCount; i--) {
            popupMenu.remove(i);
        }
    }

    private static class WindowSelectAction extends AbstractAction {
        private ProjectFrame window;

        private WindowSelectAction(ProjectFrame window) {
            // The item text is the window's status text at the moment the menu opens.
            super(window.getStatusText());
            this.window = window;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            WindowRegistry.bringToFront((BaseFrame) window);
        }
    }

    private class CycleWindowAction extends AbstractAction {
        private CycleWindowAction(String s) {
            super(s, UiStyles.blankIcon);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Both actions share this class and are told apart by identity: previous moves to the
            // window before this frame in registry order, and next to the one after it, wrapping
            // at either end.
            if (this == cyclePreviousAction) {
                WindowRegistry.switchToAdjacentWindow(false, frame);
            } else if (this == cycleNextAction) {
                WindowRegistry.switchToAdjacentWindow(true, frame);
            }
        }
    }
}
