/*
 * Undo action for a BaseEditorPane: it takes its label, tooltip and icons from the shared undo
 * resources and calls the editor's undo when fired.
 */
package com.welneria.editor.action;

import com.welneria.editor.BaseEditorPane;
import com.welneria.internal.gui.SwingMessages;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class UndoAction extends EditorAction<BaseEditorPane> {

    public UndoAction(BaseEditorPane editor) {
        super(editor);
        putValue(AbstractAction.NAME, SwingMessages.getMessage("undo.action"));
        putValue(AbstractAction.SHORT_DESCRIPTION, SwingMessages.getMessage("undo.description"));
        putValue(AbstractAction.SMALL_ICON, com.welneria.internal.gui.undo2.UndoAction.smallIcon);
        putValue("largeIcon", com.welneria.internal.gui.undo2.UndoAction.largeIcon);
        setToolbarText(SwingMessages.getMessage("undo.action"));
    }

    /**
     * "Undo" is the key looked up in the active shortcut schema to supply this action's
     * accelerator.
     */
    @Override
    protected String getButtonSize() {
        return "Undo";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        getEditor().undo();
    }
}
