/*
 * Adds a file link to the program group tree and carries that action's label, 16-pixel file icon,
 * tooltip and keyboard shortcut. ProgramGroupTreeView creates it as its extra action.
 */
package com.install4j.gui.views.installer.beaninfos.customizer.programgroup;

import com.welneria.internal.gui.ShortcutMenu;
import com.install4j.InstallerGui;
import com.install4j.gui.views.tree.action.NodeAction;

import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public class AddFileLinkAction extends NodeAction {
    private static final Icon fileIcon = InstallerGui.loadIcon("file_16.png");
    /**
     * The shortcut is the platform shortcut modifier plus Shift plus N.
     */
    private static final KeyStroke acceleratorKey = KeyStroke.getKeyStroke(KeyEvent.VK_N, ShortcutMenu.shortcutMask | KeyEvent.SHIFT_DOWN_MASK);

    public AddFileLinkAction(ProgramGroupTreeView view) {
        super(view);

        putValue("Name", "Add File Link");
        putValue(Action.SMALL_ICON, fileIcon);
        putValue(Action.SHORT_DESCRIPTION, "Add a file link to the program group");
        putValue(Action.ACCELERATOR_KEY, acceleratorKey);
    }
}
