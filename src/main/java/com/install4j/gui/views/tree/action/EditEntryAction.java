/*
 * Sets up a tree editor action that activates the selected entry. It tells the editor whether the
 * plain Enter key on the tree or a button triggered it.
 */
package com.install4j.gui.views.tree.action;

import com.install4j.InstallerGui;
import com.install4j.gui.views.tree2.AbstractTreeEditor;
import com.install4j.gui.views.tree2.TriggerType;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.KeyStroke;

public class EditEntryAction extends TreeAction {
    private static final KeyStroke editKey = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);

    private static final Icon icon = InstallerGui.loadIcon("item_edit_16.png");
    private static final Icon largeIcon = InstallerGui.loadIcon("item_edit_24.png");

    /**
     * Also stores a 24-pixel icon under the custom "largeIcon" key, next to the standard small
     * icon. The action starts disabled, so Enter does nothing until it is enabled.
     */
    public EditEntryAction(AbstractTreeEditor owner) {
        super(owner);
        putValue(NAME, "Edit Entry");
        putValue(SMALL_ICON, icon);
        putValue("largeIcon", largeIcon);
        putValue(SHORT_DESCRIPTION, "Edit entry");
        putValue(ACCELERATOR_KEY, editKey);
        setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The event source tells the two triggers apart. An event whose source is the JTree itself
        // is taken as the keyboard accelerator, and any other source, such as a toolbar or menu
        // button, counts as a button press.
        TriggerType triggerType;
        if (e.getSource() instanceof JTree) {
            triggerType = TriggerType.ACCELERATOR;
        } else {
            triggerType = TriggerType.BUTTON;
        }
        getButtonSize().onActivate(triggerType);
    }
}
