/*
 * Hyperlink colours that look up their RGB value on each getRGB call, so one shared constant
 * follows a switch between the light and the dark FlatLaf theme.
 */
package com.welneria.internal.gui;

import com.formdev.flatlaf.FlatLaf;

import java.awt.Color;

/**
 * The colors of hyperlinks, following the light or dark theme.
 */
public class LinkColors {

	public static final Color normal = new ThemedColor(new Color(0x2470B3), new Color(0x589DF6));

	public static final Color active = new ThemedColor(new Color(0x0B4A85), new Color(0x8CBCFF));

	private LinkColors() {
	}

	private static class ThemedColor extends Color {
		private final Color dark;

		ThemedColor(Color light, Color dark) {
			super(light.getRGB(), true);
			this.dark = dark;
		}

		@Override
		public int getRGB() {
			// Chooses the dark variant while the current FlatLaf look and feel is dark, and
			// otherwise the light value stored by the constructor.
			return FlatLaf.isLafDark() ? dark.getRGB() : super.getRGB();
		}
	}
}
