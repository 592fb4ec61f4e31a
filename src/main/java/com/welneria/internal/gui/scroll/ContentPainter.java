package com.welneria.internal.gui.scroll;

import java.awt.Graphics2D;

/**
 * Paints the content of a scroll panel component; the graphics is translated to the scroll
 * position and clipped to the visible region.
 */
public interface ContentPainter {
	void paint(ScrollPanelComponent component, Graphics2D g);
}
