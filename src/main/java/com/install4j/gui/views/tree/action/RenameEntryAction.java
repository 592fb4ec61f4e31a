/*
 * Sets up a tree editor action that starts renaming the selected entry. Its shortcut is R with the
 * platform shortcut modifier.
 */
package com.install4j.gui.views.tree.action;

import com.welneria.internal.gui.ShortcutMenu;
import com.install4j.InstallerGui;
import com.install4j.gui.views.tree2.AbstractTreeEditor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class RenameEntryAction extends TreeAction {

    private static final Icon icon = InstallerGui.loadIcon("name_edit_16.png");
    private static final KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_R, ShortcutMenu.shortcutMask);

    /**
     * The action starts disabled, so neither its button nor Ctrl/Cmd+R does anything until it is
     * enabled.
     */
    public RenameEntryAction(AbstractTreeEditor owner) {
        super(owner);
        putValue(NAME, "Rename Entry");
        putValue(SMALL_ICON, icon);
        putValue(SHORT_DESCRIPTION, "Rename entry");
        putValue(ACCELERATOR_KEY, keyStroke);
        setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The editor's renameSelected does the work on its current selection.
        getButtonSize().renameSelected();
    }
}
