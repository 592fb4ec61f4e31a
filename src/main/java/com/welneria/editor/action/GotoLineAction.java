/*
 * Asks the editor to prompt for a target line through promptGotoLine. The action has a blank icon
 * and resolves its accelerator under the schema key "Goto Line".
 */
package com.welneria.editor.action;

import com.welneria.codeeditor.EditorMessages;
import com.welneria.editor.BaseEditorPane;
import com.welneria.internal.gui.UiStyles;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class GotoLineAction extends EditorAction<BaseEditorPane> {

	public GotoLineAction(BaseEditorPane editor) {
		super(editor);
		putValue(AbstractAction.NAME, EditorMessages.message("goto.line.action"));
		putValue(AbstractAction.SMALL_ICON, UiStyles.blankIcon);
	}

	@Override
	protected String getButtonSize() {
		return "Goto Line";
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		getEditor().promptGotoLine();
	}
}
