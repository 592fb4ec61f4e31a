/*
 * Sets up a tree editor action that deletes the selected entries when the plain Delete key or its
 * button fires it.
 */
package com.install4j.gui.views.tree.action;

import com.welneria.internal.gui.CommonIcons;
import com.install4j.gui.views.tree2.AbstractTreeEditor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class DeleteEntryAction extends TreeAction {

    private static final KeyStroke deleteKey = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
    private static final Icon icon = CommonIcons.removeIcon;

    /**
     * The action starts disabled. Swing does not fire a disabled action from its button or
     * accelerator, so something must enable it before Delete has any effect.
     */
    public DeleteEntryAction(AbstractTreeEditor owner) {
        super(owner);
        putValue(NAME, "Delete Entry");
        putValue(SMALL_ICON, icon);
        putValue(SHORT_DESCRIPTION, "Delete entry");
        putValue(ACCELERATOR_KEY, deleteKey);
        setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The editor's deleteSelected does the deleting, so this action holds no selection state
        // of its own.
        getButtonSize().deleteSelected();
    }
}
