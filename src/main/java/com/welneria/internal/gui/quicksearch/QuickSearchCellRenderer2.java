/*
 * A single-line table cell renderer that paints a highlight over the part of its text matching a
 * query. QuickSearchTable sets or clears the query for each cell in getValueAt, before the cell is
 * rendered.
 */
package com.welneria.internal.gui.quicksearch;

import com.welneria.internal.gui.TableUtils;
import com.jidesoft.grid.StyledTableCellRenderer;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTable;

public class QuickSearchCellRenderer2 extends StyledTableCellRenderer {
	
	private CellContext query;
	/**
	 * Reused for every cell. setText refills it and paint reads it.
	 */
	private SearchMatcher.MatchRange highlight = new SearchMatcher.MatchRange();

	public QuickSearchCellRenderer2() {
		super();
		setMaxRows(1);
	}
	
	public CellContext getQuery() {
		return query;
	}
	
	public void setQuery(CellContext query) {
		this.query = query;
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component cmp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		
		if (isHighlightEnabled())
			TableUtils.updateRowColors(cmp, table, isSelected);

		return cmp;
	}
	
	protected boolean isHighlightEnabled() {
		return true;
	}

	@Override
	public void setText(String text) {
		super.setText(text);
		
		// The match is computed when the text is set so paint needs no extra search. When query is
		// null, paint ignores any stale range.
		if (query != null)
			SearchMatcher.find(getText(), query, highlight);
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		
		if (query != null && highlight.isMatch()) {
			HighlightedLabel.paintHighlighted(g, this, highlight);
		}
	}
	
	@Override
	protected void setValue(Object value) {
		// Newlines become spaces so the value fits the single row set by setMaxRows(1). For
		// example, "a\nb" renders as "a b".
		if (value != null && value.toString().contains("\n"))
			value = value.toString().replace('\n', ' ');

		super.setValue(value);
	}
}
