/*
 * Holds the small and large undo icons, loaded once when the class is initialized; it has no
 * instances.
 */
package com.welneria.internal.gui.icons;

import com.welneria.internal.gui.IconLoader;

import javax.swing.Icon;

/**
 * The icons of the undo action.
 */
public class UndoIcons {

	public static final Icon SMALL = IconLoader.loadIcon("undo_16.png");
	public static final Icon LARGE = IconLoader.loadIcon("undo_24.png");

	private UndoIcons() {
	}
}
