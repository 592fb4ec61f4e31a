/*
 * Keeps a bounded undo history of typed changes on a Swing UndoManager and drives an undo action
 * and a redo action from it. Each operation that changes the history, except undoTo, ends with
 * refreshActions, which enables the two actions from canUndo and canRedo. The item lists and
 * peekUndo return only edits of the itemType class, skipping any other edit. The undoing flag is
 * true only while undoTo runs.
 */
package com.welneria.internal.gui.undo;

import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.undo.action.RedoAction;
import com.welneria.internal.gui.undo.action.UndoAction;

import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public abstract class UndoHistory<I extends UndoableChange> implements Undoable
{
	//-----------------------------------------------------------------------------------------------------------------

	private Manager           history;
	private UndoAction        undoAction;
	private RedoAction        redoAction;
	private boolean           undoing = false;

	//-----------------------------------------------------------------------------------------------------------------

	protected UndoHistory()
	{
		history = new Manager();
		// Both actions read isMergeable and a description while this constructor runs, so subclass
		// overrides of those must not rely on the subclass's own fields, which are not yet set.
		undoAction = new UndoAction(this);
		redoAction = new RedoAction(this);
	}

	//-----------------------------------------------------------------------------------------------------------------

	@NotNull
	protected abstract Class<I> itemType();

	@NotNull
	@Nls
	public abstract String undoDescription();

	@NotNull
	@Nls
	public abstract String redoDescription();

	//-----------------------------------------------------------------------------------------------------------------

	public UndoAction getUndoAction()
	{
		return undoAction;
	}

	public RedoAction getRedoAction()
	{
		return redoAction;
	}

	public boolean isUndoing()
	{
		return undoing;
	}

	public List<I> getUndoItems()
	{
		return history.collectUndoItems();
	}

	public List<I> getRedoItems()
	{
		return history.collectRedoItems();
	}

	public boolean isMergeable()
	{
		return false;
	}

	public void clear()
	{
		history.discardAllEdits();
		refreshActions();
	}

	//-----------------------------------------------------------------------------------------------------------------

	public void undoTo(I target)
	{
		history.undoToItem(target);
	}

	@Override
	public void undo()
	{
		// undo and redo check availability first. undoEdit and redoEdit, which the actions call,
		// attempt the step anyway, ignore a refusal, and refresh the actions either way.
		if (canUndo()) {
			undoEdit();
		}
	}

	@Override
	public void redo()
	{
		if (canRedo()) {
			redoEdit();
		}
	}

	public void undoEdit()
	{
		try {
			history.undo();
		}
		catch (CannotUndoException ignored) { }
		refreshActions();
	}

	public void redoEdit()
	{
		try {
			history.redo();
		}
		catch (CannotRedoException ignored) { }
		refreshActions();
	}

	public void addEdit(I edit)
	{
		history.addEdit(edit);
		refreshActions();
	}

	public boolean canUndo()
	{
		return history.canUndo();
	}

	public boolean canRedo()
	{
		return history.canRedo();
	}

	/**
	 * Clear the redo stack, but keep the undo stack intact. This method does nothing if there is nothing on the redo stack.
	 */
	public void discardRedo()
	{
		if (history.canRedo()) {
			// UndoManager drops every redoable edit when a new one is added, so an empty edit
			// clears the redo stack. That placeholder then sits on top of the undo stack, so
			// peekUndo returns null until the placeholder is undone.
			history.addEdit(new AbstractUndoableEdit());
			refreshActions();
		}
	}

	public void refreshActions()
	{
		UiStyles.runOnEdtLater(() -> {
			undoAction.setEnabled(history.canUndo());
			redoAction.setEnabled(history.canRedo());
		});
	}

	public void disableActions()
	{
		UiStyles.runOnEdtLater(() -> {
			undoAction.setEnabled(false);
			redoAction.setEnabled(false);
		});
	}

	//-----------------------------------------------------------------------------------------------------------------

	public I peekUndo()
	{
		if (canUndo()) {
			UndoableEdit nextEdit = getEditToUndo();
			// An edit of another type, such as the placeholder from discardRedo, yields null even
			// though undo is possible.
			if (itemType().isAssignableFrom(nextEdit.getClass())) {
				return itemType().cast(nextEdit);
			}
		}
		return null;
	}

	protected UndoableEdit getEditToUndo()
	{
		return history.editToBeUndone();
	}

	protected UndoableEdit getEditToRedo()
	{
		return history.editToBeRedone();
	}

	//-----------------------------------------------------------------------------------------------------------------

	private class Manager extends UndoManager
	{
		public Manager()
		{
			// At most 25 edits are kept; UndoManager discards the oldest beyond that.
			setLimit(25);
		}

		/**
		 * Re-declared so the enclosing class, which is outside UndoManager's package, can call
		 * these protected methods.
		 */
		@Override
		protected UndoableEdit editToBeUndone()
		{
			return super.editToBeUndone();
		}

		@Override
		protected UndoableEdit editToBeRedone()
		{
			return super.editToBeRedone();
		}

		private List<I> collectUndoItems()
		{
			// Runs from the oldest edit through the next one to undo, oldest first. When there is
			// none, indexOf gives -1, which yields an empty list.
			return collectItems(0, edits.indexOf(editToBeUndone()));
		}

		private List<I> collectRedoItems()
		{
			// Runs from the next edit to redo through the newest edit, and is empty when nothing
			// can be redone.
			return collectItems(edits.indexOf(editToBeRedone()), edits.size() - 1);
		}

		private List<I> collectItems(int startIndex, int endIndex)
		{
			List<I> items = new ArrayList<>();
			if (startIndex >= 0 && endIndex >= 0) {
				for (int i = startIndex; i <= endIndex; i++) {
					UndoableEdit edit = edits.get(i);
					if (itemType().isAssignableFrom(edit.getClass())) {
						items.add(itemType().cast(edit));
					}
				}
			}
			return items;
		}

		private void undoToItem(I target)
		{
			undoing = true;
			try {
				// UndoManager undoes edits from the newest done one back to and including the
				// target.
				super.undoTo(target);
			}
			finally {
				undoing = false;
			}
		}
	}
}
