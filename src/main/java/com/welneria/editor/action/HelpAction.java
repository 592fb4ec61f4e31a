/*
 * Action labelled from the help message keys, with icons loaded from help_16.png and help_24.png;
 * when fired it calls the editor's saveKeyMap. Its schema key "Help" equals the name EditorActions
 * registers with the InputHandler.
 */
package com.welneria.editor.action;

import com.welneria.codeeditor.EditorIcons;
import com.welneria.editor.BaseEditorPane;
import com.welneria.internal.gui.SwingMessages;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public class HelpAction extends EditorAction<BaseEditorPane> {

	/**
	 * Both icons are loaded once, when the class is initialized, and shared by all instances.
	 */
	private static final Icon smallIcon = EditorIcons.loadIcon("help_16.png");
	private static final Icon largeIcon = EditorIcons.loadIcon("help_24.png");

	public HelpAction(BaseEditorPane editor) {
		super(editor);
		putValue(AbstractAction.NAME, SwingMessages.getMessage("help.action"));
		putValue(AbstractAction.SHORT_DESCRIPTION, SwingMessages.getMessage("help.description"));
		putValue(AbstractAction.SMALL_ICON, smallIcon);
		putValue("largeIcon", largeIcon);
		setToolbarText(SwingMessages.getMessage("help.action"));
	}

	@Override
	protected String getButtonSize() {
		return "Help";
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		getEditor().saveKeyMap();
	}
}
