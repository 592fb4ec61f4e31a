package com.welneria.internal.gui.quicksearch;

/**
 * What a quick search step does: search from the current match, or move to the next or previous
 * match.
 */
public enum SearchCommand {
    QUICKSEARCH_NORMAL,
    QUICKSEARCH_NEXT,
    QUICKSEARCH_PREVIOUS
}
