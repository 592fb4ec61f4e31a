/*
 * Swing action that calls the editor's redo. Its name, tooltip and toolbar text come from the
 * shared Swing message bundle, and both of its icons are reused from the generic undo2 RedoAction
 * rather than loaded here.
 */
package com.welneria.editor.action;

import com.welneria.editor.BaseEditorPane;
import com.welneria.internal.gui.SwingMessages;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class RedoAction extends EditorAction<BaseEditorPane> {

    public RedoAction(BaseEditorPane editor) {

        super(editor);

        putValue(
            Action.NAME,
            SwingMessages.getMessage("redo.action"));

        putValue(
            Action.SHORT_DESCRIPTION,
            SwingMessages.getMessage("redo.description"));

        // The fully qualified name is needed because this class is also called RedoAction.
        putValue(
            Action.SMALL_ICON,
            com.welneria.internal.gui.undo2.RedoAction.smallIcon);

        putValue(
            "largeIcon",
            com.welneria.internal.gui.undo2.RedoAction.largeIcon);

        setToolbarText(SwingMessages.getMessage("redo.action"));

    }

    @Override
    protected String getButtonSize() { return "Redo"; }

    @Override
    public void actionPerformed(ActionEvent e) {

        getEditor().redo();

    }

}
