/*
 * Defines the tree action for adding files and directories to the distribution tree. FileSetView
 * creates it as its extra action and lists it first in its popup menu. The constructor sets only
 * the action's name, icon, tooltip and accelerator.
 */
package com.install4j.gui.views.fileset;

import com.welneria.internal.gui.ShortcutMenu;
import com.install4j.InstallerGui;
import com.install4j.gui.views.tree.action.NodeAction;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public class AddFilesAction extends NodeAction {
    /**
     * Shift plus N, combined with ShortcutMenu.shortcutMask. It is created once and shared by
     * every instance.
     */
    private static final KeyStroke addFilesShortcut = KeyStroke.getKeyStroke(KeyEvent.VK_N, ShortcutMenu.shortcutMask | InputEvent.SHIFT_DOWN_MASK);
    private static final Icon addFilesIcon = InstallerGui.loadIcon("file_16.png");

    public AddFilesAction(FileSetView treeView) {
        super(treeView);
        putValue(Action.NAME, "Add Files and Directories");
        putValue(Action.SMALL_ICON, addFilesIcon);
        putValue(Action.SHORT_DESCRIPTION, "Add files and directories to the distribution tree");
        putValue(Action.ACCELERATOR_KEY, addFilesShortcut);
    }
}
