/*
 * Joins lines in the bound editor through joinLines. Its label comes from "join.lines.action", and
 * its accelerator is resolved under the schema key "Join Lines".
 */
package com.welneria.editor.action;

import com.welneria.codeeditor.EditorMessages;
import com.welneria.editor.BaseEditorPane;
import com.welneria.internal.gui.UiStyles;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class JoinLinesAction extends EditorAction<BaseEditorPane> {

	public JoinLinesAction(BaseEditorPane editor) {
		super(editor);
		putValue(AbstractAction.NAME, EditorMessages.message("join.lines.action"));
		putValue(AbstractAction.SMALL_ICON, UiStyles.blankIcon);
	}

	@Override
	protected String getButtonSize() {
		return "Join Lines";
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		getEditor().joinLines();
	}
}
