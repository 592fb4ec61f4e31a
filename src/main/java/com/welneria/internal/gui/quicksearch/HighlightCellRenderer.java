/*
 * Table cell renderer that paints a search-match highlight over the text of one chosen row of a
 * TreeTable. setContext stores the search context and the target Row. Each
 * getTableCellRendererComponent call decides whether the cell belongs to that Row, and setText
 * then computes the match range. paint draws the highlight on top of the normal label.
 * clearContext turns highlighting off for every row, and plainText bypasses the base class's
 * styled formatting.
 */
package com.welneria.internal.gui.quicksearch;

import com.welneria.internal.gui.tablecell.PaddedTableCellRenderer;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.TreeTable;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTable;

public class HighlightCellRenderer extends PaddedTableCellRenderer
{

    private CellContext context;
    private Row row;
    /**
     * Reused for every cell rather than allocated per paint; SearchMatcher.find fills it, and it
     * is only read while highlighting is true.
     */
    private SearchMatcher.MatchRange highlight = new SearchMatcher.MatchRange();
    private boolean highlighting;
    private boolean plainText;

    public boolean isPlainText()
    {
        return plainText;
    }

    public void setPlainText(boolean plainText)
    {
        this.plainText = plainText;
    }

    public CellContext getContext()
    {
        return context;
    }

    public void setContext(CellContext context, Row row)
    {
        this.context = context;
        this.row = row;
    }

    public void clearContext()
    {
        this.context = null;
        this.row = null;
    }

    @Override
    protected void customizeStyledLabel(JTable table, Object value
                                        , boolean isSelected, boolean hasFocus
                                        , int row, int column)
    {
        // Old style ranges are cleared first so formatting from the previously rendered cell does
        // not carry over to this text.
        if (plainText && value != null)
        {
            clearStyleRanges();
            StyledLabelBuilder.setStyledText(this, value.toString());
        }
        else
        {
            super.customizeStyledLabel(table, value, isSelected, hasFocus, row, column);
        }
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value
                                                   , boolean isSelected,
                                                   boolean hasFocus, int row, int col)
    {
        // Reset on each call because one instance renders many cells.
        highlighting = false;
        Row r;
        // The highlight follows the Row object rather than a view index, so it stays on the same
        // row after expanding or collapsing shifts the indexes.
        if (table instanceof TreeTable && context != null
                && (r = ((TreeTable) table).getRowAt(row)) != null
                && r.equals(this.row))
        {
            highlighting = true;
        }

        // setText consults the highlighting flag, so the flag has to be decided before the base
        // class configures the label text.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus
                , row, col);

        return this;
    }

    @Override
    public void setText(String text)
    {
        super.setText(text);
        if (highlighting)
        {
            SearchMatcher.find(getText(), context, highlight);
        }
    }

    protected boolean isHighlighting()
    {
        return highlighting;
    }

    @Override
    public void paint(Graphics g)
    {
        // The highlight is painted after the base label so that it lies on top of the text.
        super.paint(g);
        if (highlighting && highlight.isMatch())
        {
            HighlightedLabel.paintHighlighted(g, this, highlight);
        }
    }
}
