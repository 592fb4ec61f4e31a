/*
 * Undo manager for a BaseEditorPane that keeps at most 300 edits. It calls the editor's
 * updateUndoRedoState after every undo, redo, added edit and discard, so the editor sees each
 * change to the history.
 */
package com.welneria.editor.action;

import com.welneria.editor.BaseEditorPane;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

public class EditorUndoManager extends UndoManager {

	private BaseEditorPane editor;

	public EditorUndoManager(BaseEditorPane editor) {
		this.editor = editor;
		setLimit(300);
	}

	@Override
	protected void undoTo(UndoableEdit edit) throws CannotUndoException {
		super.undoTo(edit);
		refreshEditor();
	}

	@Override
	protected void redoTo(UndoableEdit edit) throws CannotRedoException {
		super.redoTo(edit);
		refreshEditor();
	}

	@Override
	public synchronized void discardAllEdits() {
		super.discardAllEdits();
		refreshEditor();
	}

	@Override
	public synchronized boolean addEdit(UndoableEdit edit) {
		// The refresh is in finally, so it runs whether the edit was accepted, rejected or super
		// threw, and super's result is returned unchanged.
		try {
			return super.addEdit(edit);
		} finally {
			refreshEditor();
		}
	}

	private void refreshEditor() {
		editor.updateUndoRedoState();
	}
}
