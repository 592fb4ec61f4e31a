/*
 * Text area that creates an UndoHelper for itself in each constructor, which gives it undo and
 * redo key bindings and a capped history. Replacing the text with setText clears that history.
 * beginCompound and endCompound pass through to the helper so the edits between them undo as one
 * step.
 */
package com.welneria.internal.gui.undo2;

import javax.swing.JTextArea;
import javax.swing.text.Document;

public class UndoableTextArea extends JTextArea {

  private UndoHelper undoHelper;

  public UndoableTextArea() {
		initUndo();
	}

	public UndoableTextArea(String text) {
		super(text);
		initUndo();
	}

	public UndoableTextArea(int rows, int columns) {
		super(rows, columns);
		initUndo();
	}

	public UndoableTextArea(String text, int rows, int columns) {
		super(text, rows, columns);
		initUndo();
	}

	public UndoableTextArea(Document doc) {
		super(doc);
		initUndo();
	}

	public UndoableTextArea(Document doc, String text, int rows, int columns) {
		super(doc, text, rows, columns);
		initUndo();
	}

	private void initUndo() {
		undoHelper = new UndoHelper(this);
	}

  public UndoHelper getUndoHelper() {
    return undoHelper;
  }

  public void setText(String text) {
    super.setText(text);
    undoHelper.clearHistory();
  }

  public void beginCompound() {
    undoHelper.beginCompound();
  }

  public void endCompound() {
    undoHelper.endCompound();
  }
}
