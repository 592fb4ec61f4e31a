/*
 * Calls the editor's indentSelection on the current selection. The action uses a blank icon, and
 * its accelerator comes from the schema entry "Indent Selection".
 */
package com.welneria.editor.action;

import com.welneria.codeeditor.EditorMessages;
import com.welneria.editor.BaseEditorPane;
import com.welneria.internal.gui.UiStyles;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class IndentAction extends EditorAction<BaseEditorPane> {

	public IndentAction(BaseEditorPane editor) {
		super(editor);
		putValue(AbstractAction.NAME, EditorMessages.message("indent.selection.action"));
		putValue(AbstractAction.SMALL_ICON, UiStyles.blankIcon);
	}

	@Override
	protected String getButtonSize() {
		return "Indent Selection";
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		getEditor().indentSelection();
	}
}
