/*
 * Paste command for menus and key bindings. It takes its label and tooltip from message keys,
 * carries two icons and a shortcut-mask-plus-V accelerator, and on activation calls paste on its
 * ClipboardSupport, which imports the clipboard contents.
 */
package com.welneria.internal.gui.clipboard;

import com.welneria.internal.gui.IconLoader;
import com.welneria.internal.gui.ShortcutMenu;
import com.welneria.internal.gui.SwingMessages;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class PasteAction extends ClipboardAction {
    public static final Icon smallIcon = IconLoader.loadIcon("paste_16.png");
    public static final Icon largeIcon = IconLoader.loadIcon("paste_24.png");
    private static final KeyStroke accelerator = KeyStroke.getKeyStroke(KeyEvent.VK_V, ShortcutMenu.shortcutMask);

    public PasteAction(ClipboardSupport handler) {
        super(handler);
        putValue(NAME, SwingMessages.getMessage("paste.action"));
        putValue(SHORT_DESCRIPTION, SwingMessages.getMessage("paste.description"));
        putValue(SMALL_ICON, smallIcon);
        // "largeIcon" is a custom key, not Swing's LARGE_ICON_KEY, so only code asking for this
        // string finds the larger icon.
        putValue("largeIcon", largeIcon);
        putValue(ACCELERATOR_KEY, accelerator);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        getHandler().paste();
    }
}
