/*
 * Holds the small and large redo icons, loaded once when the class is initialized; it has no
 * instances.
 */
package com.welneria.internal.gui.icons;

import com.welneria.internal.gui.IconLoader;

import javax.swing.Icon;

/**
 * The icons of the redo action.
 */
public class RedoIcons {

	public static final Icon SMALL = IconLoader.loadIcon("redo_16.png");
	public static final Icon LARGE = IconLoader.loadIcon("redo_24.png");

	private RedoIcons() {
	}
}
