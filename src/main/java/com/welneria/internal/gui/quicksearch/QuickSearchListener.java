/*
 * Callback through which actions ask a component to begin a quick search.
 */
package com.welneria.internal.gui.quicksearch;

public interface QuickSearchListener
{
	void startSearch();
}
