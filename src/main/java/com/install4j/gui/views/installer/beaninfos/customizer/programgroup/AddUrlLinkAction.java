/*
 * Adds a URL link to the program group. The action carries its label, icon, tooltip and
 * accelerator, and when triggered hands off to ProgramGroupTreeView.addUrlLink, which opens the
 * URL editor and inserts the entry only if the dialog is accepted.
 */
package com.install4j.gui.views.installer.beaninfos.customizer.programgroup;

import com.welneria.internal.gui.ShortcutMenu;
import com.install4j.InstallerGui;
import com.install4j.gui.views.tree.action.TreeAction;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public class AddUrlLinkAction extends TreeAction {
    private static final Icon urlIcon = InstallerGui.loadIcon("web_16.png");
    /**
     * The accelerator is the platform shortcut modifier plus Shift plus U, and the tree view
     * registers it on the focused tree.
     */
    private static final KeyStroke urlAcceleratorKey = KeyStroke.getKeyStroke(KeyEvent.VK_U, ShortcutMenu.shortcutMask | KeyEvent.SHIFT_DOWN_MASK);

    public AddUrlLinkAction(ProgramGroupTreeView view) {
        super(view);

        putValue("Name", "Add URL Link");
        putValue(Action.SMALL_ICON, urlIcon);
        putValue(Action.SHORT_DESCRIPTION, "Add a URL link to the program group");
        putValue(Action.ACCELERATOR_KEY, urlAcceleratorKey);
    }

    /**
     * The result of getButtonSize() is cast to ProgramGroupTreeView, so the action needs that view
     * behind it or the cast throws.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        ((ProgramGroupTreeView)getButtonSize()).addUrlLink();
    }
}
