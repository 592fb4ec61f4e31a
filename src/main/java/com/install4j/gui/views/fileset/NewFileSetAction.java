/*
 * Menu and toolbar action that asks the file set view to add a new file set, shown with the extra
 * file set icon.
 */
package com.install4j.gui.views.fileset;

import com.welneria.internal.gui.ShortcutMenu;
import com.install4j.gui.views.tree.action.TreeAction;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class NewFileSetAction extends TreeAction {
    /**
     * The platform shortcut modifier plus Shift and S.
     */
    private static final KeyStroke shortcut = KeyStroke.getKeyStroke(KeyEvent.VK_S, ShortcutMenu.shortcutMask | InputEvent.SHIFT_DOWN_MASK);
    private static final Icon icon = ContentTreeRenderer.fileSetExtraIcon;

    public NewFileSetAction(FileSetView view) {
        super(view);
        putValue(NAME, "New File Set");
        putValue(SMALL_ICON, icon);
        putValue(SHORT_DESCRIPTION, "Add a new file set");
        putValue(ACCELERATOR_KEY, shortcut);
    }

    /**
     * Casts the result of getButtonSize() to FileSetView, so it fails with a ClassCastException if
     * that object is any other type.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        ((FileSetView)getButtonSize()).addFileSet();
    }
}
