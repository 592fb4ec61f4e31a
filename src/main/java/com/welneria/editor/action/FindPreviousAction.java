/*
 * Moves to the previous search match via the editor's findPrevious. Its label comes from
 * "find.previous.action", and its accelerator is resolved under "Find Previous Occurrence".
 */
package com.welneria.editor.action;

import com.welneria.codeeditor.EditorMessages;
import com.welneria.editor.BaseEditorPane;
import com.welneria.internal.gui.UiStyles;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class FindPreviousAction extends EditorAction<BaseEditorPane> {

	public FindPreviousAction(BaseEditorPane editor) {
		super(editor);
		putValue(AbstractAction.NAME, EditorMessages.message("find.previous.action"));
		putValue(AbstractAction.SMALL_ICON, UiStyles.blankIcon);
	}

	@Override
	protected String getButtonSize() {
		return "Find Previous Occurrence";
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		getEditor().findPrevious();
	}
}
