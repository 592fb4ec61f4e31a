/*
 * Base for the actions that create a new entry. All of them share one icon and one accelerator.
 */
package com.install4j.gui.views.tree.action;

import com.welneria.internal.gui.ShortcutMenu;
import com.install4j.InstallerGui;
import com.install4j.gui.views.tree2.AbstractTreeEditor;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public abstract class NewEntryAction extends NodeAction {

    /**
     * This keystroke is public, so other code can match the same shortcut. It comes from
     * ShortcutMenu.shortcutKeyStroke.
     */
    public static final KeyStroke accelerator = ShortcutMenu.shortcutKeyStroke;
    private static final Icon icon = InstallerGui.loadIcon("new_content_16.png");

    /**
     * No NAME is set here, so each subclass supplies its own label. Triggering it runs
     * NodeAction's rebuildTree.
     */
    public NewEntryAction(AbstractTreeEditor owner) {
        super(owner);
        this.putValue(SMALL_ICON, icon);
        this.putValue(ACCELERATOR_KEY, accelerator);
    }
}
