/*
 * Marks edits as items that UndoHistory can list, peek at and undo to.
 */
package com.welneria.internal.gui.undo;

import javax.swing.undo.AbstractUndoableEdit;

public class UndoableChange extends AbstractUndoableEdit
{
	//-----------------------------------------------------------------------------------------------------------------
}
