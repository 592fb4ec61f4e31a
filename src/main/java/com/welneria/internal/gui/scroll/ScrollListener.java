package com.welneria.internal.gui.scroll;

/**
 * Told when a scroll panel has scrolled.
 */
public interface ScrollListener {
	void scrolled(ScrollPanel scrollPanel);
}
