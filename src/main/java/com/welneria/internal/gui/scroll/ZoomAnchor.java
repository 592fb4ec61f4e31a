package com.welneria.internal.gui.scroll;

/**
 * The point of the viewport that stays on the same content when zooming.
 */
public enum ZoomAnchor {
	LEFT,
	CENTER;

	/**
	 * The anchor as a horizontal view coordinate of the scroll panel's viewport.
	 */
	public int resolve(ScrollPanel scrollPanel) {
		if (this == CENTER) {
			return scrollPanel.getViewport().getWidth() / 2;
		}
		return 0;
	}
}
