// Stand-in for JIDE Code Editor's SyntaxDocument (commercial, not on Maven Central): the text of a code
// editor, with the token marker that colours it and the undo manager that records its edits.
package com.jidesoft.editor;

import com.jidesoft.editor.tokenmarker.TokenMarker;

import javax.swing.event.DocumentEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;
import javax.swing.undo.UndoManager;

public class SyntaxDocument extends PlainDocument {
    private TokenMarker tokenMarker;
    private UndoableEditListener undoManager;

    public TokenMarker getTokenMarker() {
        return tokenMarker;
    }

    public void setTokenMarker(TokenMarker tokenMarker) {
        this.tokenMarker = tokenMarker;
    }

    public UndoableEditListener getUndoManager() {
        return undoManager;
    }

    /** Records the document's edits in the undo manager (replacing the one set before). */
    public void setUndoManager(UndoManager undoManager) {
        if (this.undoManager != null) {
            removeUndoableEditListener(this.undoManager);
        }
        this.undoManager = undoManager;
        if (undoManager != null) {
            addUndoableEditListener(undoManager);
        }
    }

    public char charAt(int offset) throws BadLocationException {
        return getText(offset, 1).charAt(0);
    }

    @Override
    protected void fireInsertUpdate(DocumentEvent e) {
        invalidateTokens(e);
        super.fireInsertUpdate(e);
    }

    @Override
    protected void fireRemoveUpdate(DocumentEvent e) {
        invalidateTokens(e);
        super.fireRemoveUpdate(e);
    }

    private void invalidateTokens(DocumentEvent e) {
        if (tokenMarker != null) {
            tokenMarker.invalidateFrom(getDefaultRootElement().getElementIndex(e.getOffset()));
        }
    }
}
