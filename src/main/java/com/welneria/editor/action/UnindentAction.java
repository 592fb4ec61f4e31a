/*
 * Calls the editor's unindentSelection, labelled from "unindent.selection.action", with a blank
 * icon. Its accelerator is resolved under "Unindent Selection".
 */
package com.welneria.editor.action;

import com.welneria.codeeditor.EditorMessages;
import com.welneria.editor.BaseEditorPane;
import com.welneria.internal.gui.UiStyles;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class UnindentAction extends EditorAction<BaseEditorPane> {

	public UnindentAction(BaseEditorPane editor) {
		super(editor);
		putValue(AbstractAction.NAME, EditorMessages.message("unindent.selection.action"));
		putValue(AbstractAction.SMALL_ICON, UiStyles.blankIcon);
	}

	@Override
	protected String getButtonSize() {
		return "Unindent Selection";
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		getEditor().unindentSelection();
	}
}
