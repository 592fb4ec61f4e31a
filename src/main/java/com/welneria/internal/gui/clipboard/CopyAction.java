/*
 * Copy command for menus and key bindings. It takes its label and tooltip from message keys,
 * carries two icons and a shortcut-mask-plus-C accelerator, and on activation calls copy on the
 * ClipboardSupport it was built with.
 */
package com.welneria.internal.gui.clipboard;

import com.welneria.internal.gui.IconLoader;
import com.welneria.internal.gui.ShortcutMenu;
import com.welneria.internal.gui.SwingMessages;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class CopyAction extends ClipboardAction {
    public static final Icon smallIcon = IconLoader.loadIcon("copy_16.png");
    public static final Icon largeIcon = IconLoader.loadIcon("copy_24.png");
    private static final KeyStroke accelerator = KeyStroke.getKeyStroke(KeyEvent.VK_C, ShortcutMenu.shortcutMask);

    public CopyAction(ClipboardSupport handler) {
        super(handler);
        putValue(NAME, SwingMessages.getMessage("copy.action"));
        putValue(SHORT_DESCRIPTION, SwingMessages.getMessage("copy.description"));
        putValue(SMALL_ICON, smallIcon);
        // "largeIcon" is a custom key, not Swing's LARGE_ICON_KEY, so only code that looks up this
        // exact string sees the larger icon.
        putValue("largeIcon", largeIcon);
        putValue(ACCELERATOR_KEY, accelerator);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        getHandler().copy();
    }
}
