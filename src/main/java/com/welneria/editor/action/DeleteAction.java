/*
 * Deletes a character in the bound editor through deleteChar, showing a blank icon so it lines up
 * with iconed menu items.
 */
package com.welneria.editor.action;

import com.welneria.codeeditor.EditorMessages;
import com.welneria.editor.BaseEditorPane;
import com.welneria.internal.gui.UiStyles;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class DeleteAction extends EditorAction<BaseEditorPane> {

	public DeleteAction(BaseEditorPane editor) {
		super(editor);
		putValue(AbstractAction.NAME, EditorMessages.message("delete.action"));
		putValue(AbstractAction.SMALL_ICON, UiStyles.blankIcon);
	}

	@Override
	protected String getButtonSize() {
		return "Delete";
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// invokeLater queues the deletion on the event dispatch thread, so it runs after the
		// current event has been handled rather than inside actionPerformed.
		SwingUtilities.invokeLater(() -> getEditor().deleteChar());
	}
}
