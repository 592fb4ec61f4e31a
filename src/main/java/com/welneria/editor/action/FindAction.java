/*
 * Opens the editor's find function through find(), reusing the quick-search icons and the
 * "find.action" label for its name and toolbar text.
 */
package com.welneria.editor.action;

import com.welneria.codeeditor.EditorMessages;
import com.welneria.editor.BaseEditorPane;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public class FindAction extends EditorAction<BaseEditorPane> {

	/**
	 * Both icons are the shared quick-search ones, used here as SMALL_ICON and under the
	 * "largeIcon" key.
	 */
	private static final Icon smallIcon = com.welneria.internal.gui.quicksearch.QuickSearchAction.smallIcon;
	private static final Icon largeIcon = com.welneria.internal.gui.quicksearch.QuickSearchAction.largeIcon;

	public FindAction(BaseEditorPane editor) {
		super(editor);

		putValue(AbstractAction.NAME, EditorMessages.message("find.action"));
		putValue(AbstractAction.SHORT_DESCRIPTION, EditorMessages.message("find.description"));
		putValue(AbstractAction.SMALL_ICON, smallIcon);
		putValue("largeIcon", largeIcon);
		setToolbarText(EditorMessages.message("find.action"));
	}

	/**
	 * "Find" is the schema key EditorAction.getValue uses to look up this action's accelerator.
	 */
	@Override
	protected String getButtonSize() {
		return "Find";
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		getEditor().find();
	}
}
