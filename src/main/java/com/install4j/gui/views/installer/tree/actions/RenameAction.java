/*
 * A rename action for the bean tree panel. Unlike the plain button actions, it stores the panel
 * through ItemAction and gets it back with getTarget. It carries a real icon, a tooltip and a
 * shortcut-mask+R binding.
 */
package com.install4j.gui.views.installer.tree.actions;

import com.welneria.internal.gui.ShortcutMenu;
import com.welneria.internal.gui.listpanel.action.ItemAction;
import com.install4j.InstallerGui;
import com.install4j.gui.views.installer.beanedit.BeanTreePanel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class RenameAction extends ItemAction<BeanTreePanel> {
    /**
     * Loaded once when the class is initialised and shared by every instance.
     */
    private static final Icon icon = InstallerGui.loadIcon("name_edit_16.png");
    private static final KeyStroke accelerator = KeyStroke.getKeyStroke(KeyEvent.VK_R, ShortcutMenu.shortcutMask);

    public RenameAction(BeanTreePanel view) {
        super(view);
        putValue(NAME, "Rename");
        putValue(SHORT_DESCRIPTION, "Rename selected item");
        putValue(SMALL_ICON, icon);
        putValue(ACCELERATOR_KEY, accelerator);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        getTarget().renameSelected();
    }
}
