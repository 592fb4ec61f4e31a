/*
 * Text field that creates an UndoHelper for itself in each constructor and clears the helper's
 * history whenever setText replaces the contents.
 */
package com.welneria.internal.gui.undo2;

import javax.swing.JTextField;
import javax.swing.text.Document;

public class UndoableTextField extends JTextField {

  private UndoHelper undoHelper;

  public UndoableTextField() {
		initUndo();
	}

	public UndoableTextField(String text) {
		super(text);
		initUndo();
	}

	public UndoableTextField(int columns) {
		super(columns);
		initUndo();
	}

	public UndoableTextField(String text, int columns) {
		super(text, columns);
		initUndo();
	}

	public UndoableTextField(Document doc, String text, int columns) {
		super(doc, text, columns);
		initUndo();
	}

	private void initUndo() {
		undoHelper = new UndoHelper(this);
	}

  public void setText(String text) {
    super.setText(text);
    // The superclass constructor can call setText before initUndo has run, so the helper may still
    // be null here.
    if(undoHelper!=null) undoHelper.clearHistory();
  }
}
