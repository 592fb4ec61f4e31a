/*
 * Duplicates the editor's selection through duplicateSelection, under the "duplicate.line.action"
 * label and a blank icon.
 */
package com.welneria.editor.action;

import com.welneria.codeeditor.EditorMessages;
import com.welneria.editor.BaseEditorPane;
import com.welneria.internal.gui.UiStyles;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class DuplicateSelectionAction extends EditorAction<BaseEditorPane> {

	public DuplicateSelectionAction(BaseEditorPane editor) {
		super(editor);
		putValue(AbstractAction.NAME, EditorMessages.message("duplicate.line.action"));
		putValue(AbstractAction.SMALL_ICON, UiStyles.blankIcon);
	}

	@Override
	protected String getButtonSize() {
		return "Duplication Selection";
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Unlike the delete actions, this runs directly inside actionPerformed rather than through
		// invokeLater.
		getEditor().duplicateSelection();
	}
}
