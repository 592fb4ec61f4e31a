/*
 * Menu and toolbar action that asks the file set view to add a new installation root, shown with
 * the extra root icon.
 */
package com.install4j.gui.views.fileset;

import com.welneria.internal.gui.ShortcutMenu;
import com.install4j.gui.views.tree.action.TreeAction;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class NewRootAction extends TreeAction {

    private static final Icon icon = ContentTreeRenderer.rootExtraIcon;
    /**
     * The platform shortcut modifier plus Shift and R.
     */
    private static final KeyStroke shortcut = KeyStroke.getKeyStroke(KeyEvent.VK_R, ShortcutMenu.shortcutMask | InputEvent.SHIFT_DOWN_MASK);

    public NewRootAction(FileSetView view) {
        super(view);
        putValue(NAME, "New Root");
        putValue(SMALL_ICON, icon);
        putValue(SHORT_DESCRIPTION, "Add a new installation root");
        putValue(ACCELERATOR_KEY, shortcut);
    }

    /**
     * Casts the result of getButtonSize() to FileSetView, so it fails with a ClassCastException if
     * that object is any other type.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        ((FileSetView)getButtonSize()).addInstallationRoot();
    }
}
