package com.welneria.internal.gui.scroll;

/**
 * Where content lower than its viewport is placed.
 */
public enum ContentAlignment {
	TOP,
	BOTTOM;

	/**
	 * The distance from the top of the viewport to the top of the content.
	 */
	public int getOffset(int contentHeight, int viewportHeight) {
		if (this == BOTTOM) {
			return Math.max(0, viewportHeight - contentHeight);
		}
		return 0;
	}
}
