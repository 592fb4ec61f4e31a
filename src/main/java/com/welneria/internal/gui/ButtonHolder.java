package com.welneria.internal.gui;

import java.awt.Component;

/**
 * Holds the buttons shown for a key: the live one that takes clicks and the one that is painted
 * when the key is only rendered.
 */
public abstract class ButtonHolder {
	/**
	 * Updates the look of every held button after a look and feel change.
	 */
	public abstract void refreshUI();

	protected abstract Component getComponentFor(Object key, boolean selected);

	protected abstract Component getComponentFor(Object key, boolean primary, boolean forRendering);
}
