/*
 * Undo and redo operations that UndoAction and RedoAction invoke.
 */
package com.welneria.internal.gui.undo2;

public interface Undoable {
  void undo();
  void redo();
}
