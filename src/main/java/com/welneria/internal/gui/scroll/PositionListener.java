package com.welneria.internal.gui.scroll;

/**
 * Told when the user asks for a change of the scale of a scroll panel's content, for example with
 * the mouse wheel or a magnify gesture.
 */
public interface PositionListener {
	/**
	 * @param factor the factor to apply to the current scale, above 1 to enlarge
	 */
	void onPositionChanged(ScrollPanel scrollPanel, double factor);
}
