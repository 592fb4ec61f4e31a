/*
 * Swing action that calls the editor's toggleCase and ties its enabled state to the editor's
 * selection.
 */
package com.welneria.editor.action;

import com.welneria.codeeditor.EditorMessages;
import com.welneria.editor.BaseEditorPane;
import com.welneria.internal.gui.UiStyles;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class ToggleCaseAction extends EditorAction<BaseEditorPane> {

    public ToggleCaseAction(BaseEditorPane editor) {

        super(editor);

        putValue(
            Action.NAME,
            EditorMessages.message("toggle.case.action"));

        putValue(
            Action.SMALL_ICON,
            UiStyles.blankIcon);

    }

    @Override
    protected String getButtonSize() { return "Toggle Case"; }

    @Override
    public void actionPerformed(ActionEvent e) {

        getEditor().toggleCase();

    }

    /**
     * Recomputes the enabled state from the selection model on each call: with no selection the
     * action is disabled, and it becomes enabled again at the next call made while a selection
     * exists.
     */
    @Override
    public void onEditorChanged() {

        setEnabled(getEditor().getSelectionModel().hasSelection());

    }

}
