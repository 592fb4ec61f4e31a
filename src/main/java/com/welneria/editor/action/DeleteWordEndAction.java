/*
 * Calls the editor's deleteWord, under the label from "delete.to.word.end.action", with the
 * shortcut schema key "Delete to Word End".
 */
package com.welneria.editor.action;

import com.welneria.codeeditor.EditorMessages;
import com.welneria.editor.BaseEditorPane;
import com.welneria.internal.gui.UiStyles;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class DeleteWordEndAction extends EditorAction<BaseEditorPane> {

	public DeleteWordEndAction(BaseEditorPane editor) {
		super(editor);
		putValue(AbstractAction.NAME, EditorMessages.message("delete.to.word.end.action"));
		putValue(AbstractAction.SMALL_ICON, UiStyles.blankIcon);
	}

	@Override
	protected String getButtonSize() {
		return "Delete to Word End";
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Like the other delete actions, the work is deferred with invokeLater until the current
		// event has been handled.
		SwingUtilities.invokeLater(() -> getEditor().deleteWord());
	}
}
