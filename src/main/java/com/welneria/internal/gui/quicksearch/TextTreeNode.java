package com.welneria.internal.gui.quicksearch;

/**
 * A tree node that gives the quick search its text directly instead of through the renderer.
 */
public interface TextTreeNode {
    String getText();
}
