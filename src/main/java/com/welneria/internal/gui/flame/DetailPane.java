/*
 * Shows one item's styled text: the new text replaces the old content, each span's attributes are
 * applied, and then the first quick-search match is highlighted on top.
 */
package com.welneria.internal.gui.flame;

import com.welneria.internal.gui.quicksearch.CellContext;
import com.welneria.internal.gui.quicksearch.SearchMatcher;
import com.welneria.internal.gui.quicksearch.TextView;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyledDocument;

public class DetailPane<F extends Item> extends TextView
{
	public DetailPane()
	{
		super(true);
	}

	/**
	 * Spans are applied before the match highlight, and with replace set to false each attribute
	 * set merges into what is already there. A null context skips highlighting.
	 */
	public void showItem(F item, CellContext ctx)
	{
		Item.StyledText styledText = item.toStyledText();
		String text = styledText.getText();
		replaceText(text);
		StyledDocument doc = getStyledDocument();
		for (Item.Span span : styledText.getSpans())
		{
			doc.setCharacterAttributes(span.getStart(), span.getLength(), span.getAttributes(), false);
		}
		if (ctx != null)
		{
			SearchMatcher.MatchRange range = new SearchMatcher.MatchRange();
			SearchMatcher.find(text, ctx, range);
			if (range.isMatch())
			{
				doc.setCharacterAttributes(range.getStart(), range.getLength(), SEARCH_ATTRIBUTES, false);
			}
		}
	}

	public void replaceText(String newText)
	{
		MutableAttributeSet attrs = getInputAttributes();
		attrs.removeAttributes(attrs);
		setText(newText);
	}
}
