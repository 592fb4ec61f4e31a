/*
 * Declares the two steps, undo and redo, which UndoHistory implements by checking availability
 * first.
 */
package com.welneria.internal.gui.undo;

public interface Undoable
{
	//-----------------------------------------------------------------------------------------------------------------

	public void undo();

	public void redo();

	//-----------------------------------------------------------------------------------------------------------------
}
