package com.welneria.internal.gui.quicksearch;

/**
 * Marks a tree node that the quick search skips; its children are still searched.
 */
public interface SearchExcludedNode {
}
