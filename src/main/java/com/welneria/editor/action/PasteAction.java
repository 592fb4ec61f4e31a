/*
 * Clipboard paste action for a BaseEditorPane. Its label, tooltip and icons come from the shared
 * clipboard PasteAction resources, and firing it calls the editor's clipboardPaste.
 */
package com.welneria.editor.action;

import com.welneria.editor.BaseEditorPane;
import com.welneria.internal.gui.SwingMessages;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class PasteAction extends EditorAction<BaseEditorPane> {

	public PasteAction(BaseEditorPane editor) {
		super(editor);
		putValue(AbstractAction.NAME, SwingMessages.getMessage("paste.action"));
		putValue(AbstractAction.SHORT_DESCRIPTION, SwingMessages.getMessage("paste.description"));
		putValue(AbstractAction.SMALL_ICON, com.welneria.internal.gui.clipboard.PasteAction.smallIcon);
		putValue("largeIcon", com.welneria.internal.gui.clipboard.PasteAction.largeIcon);
		setToolbarText(SwingMessages.getMessage("paste.action"));
	}

	/**
	 * "Clipboard Paste" is the schema key from which EditorAction.getValue derives this action's
	 * accelerator.
	 */
	@Override
	protected String getButtonSize() {
		return "Clipboard Paste";
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		getEditor().clipboardPaste();
	}
}
