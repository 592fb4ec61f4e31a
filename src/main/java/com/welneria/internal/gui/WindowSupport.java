package com.welneria.internal.gui;

import java.awt.event.MouseEvent;

/**
 * A window that handles mouse presses and releases anywhere inside it, for example those of the
 * back and forward buttons of a mouse.
 */
public interface WindowSupport {
	void onMousePressed(MouseEvent e);

	void onMouseReleased(MouseEvent e);
}
