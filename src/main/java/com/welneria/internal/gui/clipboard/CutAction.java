/*
 * Cut command for menus and key bindings. It takes its label and tooltip from message keys,
 * carries two icons and a shortcut-mask-plus-X accelerator, and on activation calls cut on its
 * ClipboardSupport. In ClipboardHandler that exports with MOVE.
 */
package com.welneria.internal.gui.clipboard;

import com.welneria.internal.gui.IconLoader;
import com.welneria.internal.gui.ShortcutMenu;
import com.welneria.internal.gui.SwingMessages;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class CutAction extends ClipboardAction {
    public static final Icon smallIcon = IconLoader.loadIcon("cut_16.png");
    public static final Icon largeIcon = IconLoader.loadIcon("cut_24.png");
    private static final KeyStroke accelerator = KeyStroke.getKeyStroke(KeyEvent.VK_X, ShortcutMenu.shortcutMask);

    public CutAction(ClipboardSupport handler) {
        super(handler);
        putValue(NAME, SwingMessages.getMessage("cut.action"));
        putValue(SHORT_DESCRIPTION, SwingMessages.getMessage("cut.description"));
        putValue(SMALL_ICON, smallIcon);
        // "largeIcon" is a custom key, not Swing's LARGE_ICON_KEY, so only code asking for this
        // string finds the larger icon.
        putValue("largeIcon", largeIcon);
        putValue(ACCELERATOR_KEY, accelerator);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        getHandler().cut();
    }
}
