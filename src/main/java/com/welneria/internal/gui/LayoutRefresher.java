package com.welneria.internal.gui;

import java.awt.Window;

/**
 * Lays out and repaints all windows that are showing, after a change that the layout did not
 * pick up by itself.
 */
public class LayoutRefresher {

	private LayoutRefresher() {
	}

	public static void refresh() {
		for (Window window : Window.getWindows()) {
			if (window.isShowing()) {
				window.validate();
				window.repaint();
			}
		}
	}
}
