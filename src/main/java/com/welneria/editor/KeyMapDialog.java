/*
 * A shortcut-editing dialog that shows a FilteredShortcutEditor over the shared ShortcutConfig
 * schema manager, with 400 and 600 returned as its size values. Confirming the dialog saves the
 * shortcut configuration before the base dialog handles the confirmation.
 */
package com.welneria.editor;

import com.welneria.codeeditor.EditorMessages;
import com.welneria.codeeditor.config.ShortcutConfig;
import com.welneria.internal.gui.OptionDialog;
import com.jidesoft.shortcut.ShortcutEditor;
import com.jidesoft.shortcut.ShortcutSchemaManager;

import java.awt.Window;

import javax.swing.JComponent;

public class KeyMapDialog extends OptionDialog {

	private static final int WIDTH = 400;
	private static final int HEIGHT = 600;

	private ShortcutEditor editor;

	public KeyMapDialog(Window parent) {
		super(parent);
		init();
	}

	@Override
	protected String getDialogTitle () {
		return EditorMessages.message("edit.key.map.title");
	}

	@Override
	protected JComponent getAddActionName () {
		final ShortcutSchemaManager schemaManager = ShortcutConfig.getInstance().getSchemaManager();
		this.editor = new FilteredShortcutEditor(schemaManager);
		return this.editor;
	}

	@Override
	protected void initDialog () {
		// Saving comes before super.initDialog, so changed shortcuts are stored before the
		// dialog's normal confirm handling runs.
		ShortcutConfig.getInstance().save();
		super.initDialog();
	}

	@Override
	protected int getAddDescription () {
		return WIDTH;
	}

	@Override
	protected int getBaseHeight () {
		return HEIGHT;
	}
}
