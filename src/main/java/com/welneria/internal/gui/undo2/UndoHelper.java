/*
 * Gives a text component an undo history capped at 300 edits, and binds the shortcut mask with Z
 * to undo and the same with Shift to redo. It listens to the component's document: each edit goes
 * to the UndoManager, or into an open CompoundEdit between beginCompound and endCompound so the
 * group undoes as one step. The undo and redo actions are placed in the component's input and
 * action maps and exposed through getters. After each edit, undo, redo or clear, their enabled
 * state is reset from canUndo and canRedo.
 */
package com.welneria.internal.gui.undo2;

import com.welneria.internal.gui.ShortcutMenu;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.JTextComponent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

public class UndoHelper implements Undoable, UndoableEditListener {
  public static final String UNDO_ACTION_KEY = "undo";
  public static final String REDO_ACTION_KEY = "redo";

  private UndoManager undoManager;
  private UndoAction undoAction;
  private RedoAction redoAction;
  private CompoundEdit compoundEdit;

  public static final KeyStroke UNDO_KEY_STROKE = KeyStroke.getKeyStroke(KeyEvent.VK_Z, ShortcutMenu.shortcutMask);
  private static final KeyStroke REDO_KEY_STROKE = KeyStroke.getKeyStroke(KeyEvent.VK_Z, ShortcutMenu.shortcutMask | InputEvent.SHIFT_DOWN_MASK);

  public UndoHelper(JTextComponent textComponent) {
    undoManager = new UndoManager();
    undoManager.setLimit(300);
    textComponent.getDocument().addUndoableEditListener(this);

    InputMap inputMap = textComponent.getInputMap();
    inputMap.put(UNDO_KEY_STROKE, UNDO_ACTION_KEY);
    inputMap.put(REDO_KEY_STROKE, REDO_ACTION_KEY);

    undoAction = new UndoAction(this, UNDO_KEY_STROKE);
    redoAction = new RedoAction(this, REDO_KEY_STROKE);

    ActionMap actionMap = textComponent.getActionMap();
    actionMap.put(UNDO_ACTION_KEY, undoAction);
    actionMap.put(REDO_ACTION_KEY, redoAction);

    // A new manager holds no edits, so both actions start disabled.
    updateActions();
  }

  public UndoAction getUndoAction() {
    return undoAction;
  }

  public RedoAction getRedoAction() {
    return redoAction;
  }

  public void undoableEditHappened(UndoableEditEvent e) {
    UndoableEdit edit = e.getEdit();
    if(compoundEdit!=null) compoundEdit.addEdit(edit);
    else undoManager.addEdit(edit);
    updateActions();
  }

  public void undo() {
    // A failed undo prints the stack trace and the actions are still refreshed.
    try { undoManager.undo(); } catch(CannotUndoException ex) { ex.printStackTrace(); }
    updateActions();
  }

  public void redo() {
    try {
      undoManager.redo();
    } catch(CannotRedoException ex) {
      ex.printStackTrace();
    }
    updateActions();
  }

  private void updateActions() {
    undoAction.setEnabled(undoManager.canUndo());
    redoAction.setEnabled(undoManager.canRedo());
  }

  public void clearHistory() {
    undoManager.discardAllEdits();
    updateActions();
  }

  public void beginCompound() {
    // A second call before endCompound replaces the open compound, and its edits are lost.
    compoundEdit = new CompoundEdit();
  }

  public void endCompound() {
    // Needs a prior beginCompound, since compoundEdit is null otherwise.
    compoundEdit.end();
    undoManager.addEdit(compoundEdit);
    compoundEdit = null;
  }
}
