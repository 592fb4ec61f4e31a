/*
 * Moves to the next search match by calling the editor's findNext. It shows a blank icon, and its
 * accelerator is looked up under "Find Next Occurrence".
 */
package com.welneria.editor.action;

import com.welneria.codeeditor.EditorMessages;
import com.welneria.editor.BaseEditorPane;
import com.welneria.internal.gui.UiStyles;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class FindNextAction extends EditorAction<BaseEditorPane> {

	public FindNextAction(BaseEditorPane editor) {
		super(editor);
		putValue(AbstractAction.NAME, EditorMessages.message("find.next.action"));
		putValue(AbstractAction.SMALL_ICON, UiStyles.blankIcon);
	}

	@Override
	protected String getButtonSize() {
		return "Find Next Occurrence";
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		getEditor().findNext();
	}
}
