package com.welneria.internal.gui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Icons painted one after the other from left to right, centered vertically.
 */
public class IconSequence implements Icon {

	private Icon[] icons;

	public IconSequence(Icon... icons) {
		this.icons = icons;
	}

	public Icon[] getIcons() {
		return icons;
	}

	/**
	 * Replaces the icons, so one instance can be reused, for example by a renderer.
	 */
	public void setIcons(Icon... icons) {
		this.icons = icons;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		int height = getIconHeight();
		for (Icon icon : icons) {
			icon.paintIcon(c, g, x, y + (height - icon.getIconHeight()) / 2);
			x += icon.getIconWidth();
		}
	}

	@Override
	public int getIconWidth() {
		int width = 0;
		for (Icon icon : icons) {
			width += icon.getIconWidth();
		}
		return width;
	}

	@Override
	public int getIconHeight() {
		int height = 0;
		for (Icon icon : icons) {
			height = Math.max(height, icon.getIconHeight());
		}
		return height;
	}
}
