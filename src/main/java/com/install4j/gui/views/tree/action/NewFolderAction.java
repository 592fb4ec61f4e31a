/*
 * Sets up an always-enabled tree editor action that asks the editor to add a new folder. Its
 * shortcut is F with the platform shortcut modifier plus Shift.
 */
package com.install4j.gui.views.tree.action;

import com.welneria.internal.gui.ShortcutMenu;
import com.install4j.InstallerGui;
import com.install4j.gui.views.tree2.AbstractTreeEditor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class NewFolderAction extends TreeAction {

    private static final Icon icon = InstallerGui.loadIcon("new_folder_16.png");
    /**
     * The modifiers are ORed together, so both the platform shortcut mask and Shift must be held
     * with F.
     */
    private static final KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F, ShortcutMenu.shortcutMask | KeyEvent.SHIFT_DOWN_MASK);

    public NewFolderAction(AbstractTreeEditor owner) {
        super(owner);
        this.putValue(NAME, "New Folder");
        this.putValue(SMALL_ICON, icon);
        // The literal "ShortDescription" has the same value as Action.SHORT_DESCRIPTION, so this
        // is the tooltip text.
        this.putValue("ShortDescription", "Create a new folder");
        this.putValue(ACCELERATOR_KEY, keyStroke);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Unlike the delete, edit and rename actions, this one is never disabled at construction.
        getButtonSize().addNew();
    }
}
