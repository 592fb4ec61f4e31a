/*
 * Toggles the editor between rectangular and normal selection, and can report that mode to a check
 * box menu item. EditorActions shows it both through a CheckBoxAction and through the action's own
 * menu entry.
 */
package com.welneria.editor.action;

import com.welneria.codeeditor.EditorMessages;
import com.welneria.editor.BaseEditorPane;
import com.welneria.internal.gui.UiStyles;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;

public class RectangularSelectionAction extends EditorAction<BaseEditorPane> {

	public RectangularSelectionAction(BaseEditorPane editor) {
		super(editor);
		putValue(AbstractAction.NAME, EditorMessages.message("rectangular.selection.action"));
		putValue(AbstractAction.SMALL_ICON, UiStyles.blankIcon);
	}

	@Override
	protected String getButtonSize() {
		return "Toggle Rectangular Selection";
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Reads the current mode and writes its inverse, so two firings return the editor to the
		// starting mode.
		BaseEditorPane editor = getEditor();
		editor.setSelectionRectangular(!editor.isSelectionRectangular());
	}

	/**
	 * Sets the check box from the editor's live state rather than from a cached flag, so it stays
	 * right after toggles made elsewhere.
	 */
	@Override
	public void updateCheckState(JCheckBoxMenuItem checkBoxMenuItem) {
		checkBoxMenuItem.setSelected(getEditor().isSelectionRectangular());
	}
}
