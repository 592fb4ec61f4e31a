/*
 * Opens the editor's key map dialog and then announces a shortcut schema change. Listeners,
 * including the one each EditorAction registers, can then react to edited bindings.
 */
package com.welneria.editor.action;

import com.welneria.codeeditor.EditorMessages;
import com.welneria.editor.BaseEditorPane;
import com.welneria.internal.gui.UiStyles;
import com.jidesoft.shortcut.ShortcutSchemaEvent;
import com.jidesoft.shortcut.ShortcutSchemaManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class KeyMapAction extends EditorAction<BaseEditorPane> {

	/**
	 * Event id placed on the schema-changed event this action fires.
	 */
	public static final int KEY_MAP_EVENT_ID = 9199;

	public KeyMapAction(BaseEditorPane editor) {
		super(editor);
		putValue(AbstractAction.NAME, EditorMessages.message("key.map.action"));
		putValue(AbstractAction.SMALL_ICON, UiStyles.blankIcon);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		getEditor().showKeyMapDialog();
		// Fired unconditionally once showKeyMapDialog returns, carrying the active schema name,
		// even if the dialog changed nothing.
		ShortcutSchemaManager shortcutSchemaManager = getShortcutSchemaManager2();
		shortcutSchemaManager.fireShortcutSchemaChanged(
				new ShortcutSchemaEvent(this, KEY_MAP_EVENT_ID, shortcutSchemaManager.getActiveShortcutSchemaName()));
	}

	@Override
	protected String getButtonSize() {
		return "Key Map";
	}
}
