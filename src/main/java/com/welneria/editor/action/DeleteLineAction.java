/*
 * Deletes the current line of the bound editor by calling deleteLine, labelled from the
 * "delete.line.action" message key.
 */
package com.welneria.editor.action;

import com.welneria.codeeditor.EditorMessages;
import com.welneria.editor.BaseEditorPane;
import com.welneria.internal.gui.UiStyles;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class DeleteLineAction extends EditorAction<BaseEditorPane> {

	public DeleteLineAction(BaseEditorPane editor) {
		super(editor);
		putValue(AbstractAction.NAME, EditorMessages.message("delete.line.action"));
		putValue(AbstractAction.SMALL_ICON, UiStyles.blankIcon);
	}

	@Override
	protected String getButtonSize() {
		return "Delete Current Line";
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The call is queued with invokeLater, so the line is removed only after the triggering
		// event has finished processing.
		SwingUtilities.invokeLater(() -> getEditor().deleteLine());
	}
}
