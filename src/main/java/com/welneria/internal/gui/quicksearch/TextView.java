/*
 * Searches the text of a styled pane and highlights the match by setting character attributes. An
 * UndoManager records the document's edits, so the highlight is removed by undoing that one
 * attribute edit. Each search starts from the last match's start offset, moved by one for NEXT or
 * PREVIOUS, and a NORMAL search wraps to offset 0. Replacing the text ends the active search
 * first.
 */
package com.welneria.internal.gui.quicksearch;

import com.welneria.internal.gui.WrapTextPane;

import java.awt.EventQueue;

import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.undo.UndoManager;

public class TextView extends WrapTextPane implements QuickSearchListener, QuickSearchTarget {
	
	public static final SimpleAttributeSet highlightAttributes = new SimpleAttributeSet();
	static {
		StyleConstants.setForeground(highlightAttributes, HighlightedLabel.highlightForeground);
        StyleConstants.setBackground(highlightAttributes, HighlightedLabel.highlightBackground);
	}
	
	private QuickSearch handler;
	private SearchMatcher.MatchRange match;
	/**
	 * undoHighlight relies on the highlight being the most recent recorded edit; any edit recorded
	 * after it would be undone in its place.
	 */
	private UndoManager undoManager = new UndoManager();
	/**
	 * True while a highlight edit is waiting to be undone, which stops a second undo.
	 */
	private boolean highlighted;

	public TextView(boolean wordWrap) {
		super(wordWrap);
		handler = new QuickSearch(this);
		getStyledDocument().addUndoableEditListener(undoManager);
		addKeyListener(handler.getNavigator());
	}
	
	@Override
	public void startSearch() {
		// A search that is already active is not restarted.
		if (!handler.isActive())
			handler.beginSearch(this);
	}
	
	@Override
	public void activateSearch() {
		//nothing
	}
	
	@Override
	public void setText(String t) {
		// Match offsets refer to the old text, so the search is ended before the content changes.
		handler.endSearch();
		super.setText(t);
	}
	
	@Override
	public boolean search(CellContext query, SearchCommand command) {
		// Example: with the last match at 10, NEXT searches from 11 and PREVIOUS from 9 backward.
		// NORMAL retries from 10, so the current match is kept while it still matches.
		int pos = match==null ? 0 : match.getStart();
		if (command == SearchCommand.QUICKSEARCH_NEXT)
			pos++;
		else if (command == SearchCommand.QUICKSEARCH_PREVIOUS)
			pos--;
		
		if (searchFrom(pos, query, command))
			return true;
		
		// that was a normal search and we should wrap around:
		if (command == SearchCommand.QUICKSEARCH_NORMAL && match != null)
			if (searchFrom(0, query, command))
				return true;
		
		if (command != SearchCommand.QUICKSEARCH_NORMAL)
			return true;
		
		return false;
	}

	private boolean searchFrom(int from, CellContext query, SearchCommand command) {
		SearchMatcher.MatchRange m = SearchMatcher.find(getText(), query, null, from, command == SearchCommand.QUICKSEARCH_PREVIOUS);
		if (m.isMatch()) {
			match = m;
			highlightMatch();
			return true;
		}
		else {
			// The old highlight is removed only when the query text is empty; otherwise it stays
			// after a failed search.
			if (query.getSearchText().isEmpty())
				undoHighlight();
			
			return false;
		}
	}

	private void highlightMatch() {
		// Undoing the old highlight first keeps exactly one attribute edit pending.
		undoHighlight();
		getStyledDocument().setCharacterAttributes(match.getStart(), match.getLength(), highlightAttributes, false);
		highlighted = true;
		
		// Scrolling is posted to the event queue so it runs after the pending events. A
		// BadLocationException is only printed.
		EventQueue.invokeLater(() -> {
			try {
				scrollRectToVisible(modelToView(match.getStart()));
			} catch (BadLocationException e) {
				e.printStackTrace();
			}
		});
	}
	
	@Override
	public void deactivateSearch() {
		undoHighlight();
		match = null;
	}
	
	private void undoHighlight() {
		if (highlighted) {
			highlighted = false;
			undoManager.undo();
		}
	}

}
