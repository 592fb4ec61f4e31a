/*
 * Defines the editor action that inserts a system message into a SystemMessageEditor, with its
 * menu name, tooltip, small and large icons and a two-part toolbar label. Running the action only
 * calls the editor's insertSelectedMessage, which opens the selection dialog and inserts the
 * chosen line.
 */
package com.install4j.gui.views.installer.messages.actions;

import com.welneria.editor.action.EditorAction;
import com.install4j.InstallerGui;
import com.install4j.gui.views.installer.messages.SystemMessageEditor;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;

public class OverrideMessageAction extends EditorAction<SystemMessageEditor> {
    /**
     * Both icons are loaded once, when the class loads, and shared by all instances.
     */
    private static final Icon SMALL_ICON = InstallerGui.loadIcon("message_override_16.png");
    private static final Icon LARGE_ICON = InstallerGui.loadIcon("message_override_24.png");

    public OverrideMessageAction(SystemMessageEditor editor) {
        super(editor);
        putValue(Action.NAME, "Override system message");
        putValue(Action.SHORT_DESCRIPTION, "Override a system message with your own message");
        putValue(Action.SMALL_ICON, SMALL_ICON);
        putValue("largeIcon", LARGE_ICON);
        putValue("toolbarText", new String[] {"Override", "Message"});
    }

    @Override
    protected String getButtonSize() {
        return "Override System Message";
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        getEditor().insertSelectedMessage();
    }
}
