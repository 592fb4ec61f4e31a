/*
 * Clipboard copy action for a BaseEditorPane. It takes its label, tooltip and both icons from the
 * shared clipboard resources and, when fired, calls the editor's clipboardCopy.
 */
package com.welneria.editor.action;

import com.welneria.editor.BaseEditorPane;
import com.welneria.internal.gui.SwingMessages;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class CopyAction extends EditorAction<BaseEditorPane> {

	public CopyAction(BaseEditorPane editor) {
		super(editor);
		putValue(AbstractAction.NAME, SwingMessages.getMessage("copy.action"));
		putValue(AbstractAction.SHORT_DESCRIPTION, SwingMessages.getMessage("copy.description"));
		putValue(AbstractAction.SMALL_ICON, com.welneria.internal.gui.clipboard.CopyAction.smallIcon);
		putValue("largeIcon", com.welneria.internal.gui.clipboard.CopyAction.largeIcon);
		setToolbarText(SwingMessages.getMessage("copy.action"));
	}

	/**
	 * The returned name is the key EditorAction.getValue looks up in the active shortcut schema to
	 * find this action's accelerator.
	 */
	@Override
	protected String getButtonSize() {
		return "Clipboard Copy";
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		getEditor().clipboardCopy();
	}
}
