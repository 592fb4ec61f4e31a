package com.welneria.internal.gui.scroll;

import java.awt.Point;

/**
 * Gives the tool tip for a point of the content.
 */
public interface TooltipSource {
	/**
	 * The tool tip at the point in content coordinates, or null for none.
	 */
	String getTooltipText(Point point);
}
