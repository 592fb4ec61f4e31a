/*
 * Toggle action for showing IDs in the project, bound to K with the shortcut modifier and Shift.
 * Its selected state mirrors the show-IDs flag in the ApplicationContext singleton: it registers
 * as a change listener there and re-reads the flag in refresh. Firing it flips that flag, with a
 * guard that skips a repeated event carrying the same timestamp.
 */
package com.install4j.gui.actions;

import com.welneria.internal.gui.ShortcutMenu;
import com.welneria.internal.gui.ButtonAction;
import com.install4j.InstallerGui;
import com.install4j.config.ApplicationContext;
import com.install4j.config.Refreshable;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class ShowIdsAction extends ButtonAction implements Refreshable {

    private static final KeyStroke acceleratorKey = KeyStroke.getKeyStroke(KeyEvent.VK_K, ShortcutMenu.shortcutMask | InputEvent.SHIFT_DOWN_MASK);
    private static final Icon smallIcon = InstallerGui.loadIcon("id_16.png");
    private static final Icon largeIcon = InstallerGui.loadIcon("id_24.png");

    /**
     * Timestamp of the last handled event; it starts at 0, so a first event whose timestamp is 0
     * is also ignored.
     */
    private long lastEventTime;

    public ShowIdsAction() {
        putValue(NAME, "Show IDs");
        putValue(SHORT_DESCRIPTION, "Show all IDs in the project");
        putValue(SMALL_ICON, smallIcon);
        putValue("largeIcon", largeIcon);
        putValue(ACCELERATOR_KEY, acceleratorKey);
        putValue("toolbarText", new String[]{"Show", "IDs"});
        ApplicationContext.getInstance().addChangeListener(this);
        // Sets the initial selected state from the context, since no change event has arrived yet.
        refresh();
    }

    public void actionPerformed(ActionEvent e) {
        // ignore a second event carrying the same timestamp
        if (lastEventTime == e.getWhen()) {
            return;
        }
        // Example: two events both stamped 1000 arrive; the first stores 1000 and toggles, the
        // second matches and returns early.
        lastEventTime = e.getWhen();
        // The selected state is not changed here directly; it is only set in refresh, from the
        // context's flag.
        ApplicationContext.getInstance().toggleShowIds();
    }

    @Override
    public void refresh() {
        setSelected(ApplicationContext.getInstance().isShowIds());
    }
}
