/*
 * Paints an icon of a configurable size, 16 by 12 pixels unless changed, as either bands of
 * several colors or one fill color, then draws an optional one-pixel border around the edge. With
 * no colors set, only the border (if any) is painted. The image base name is built from the fill
 * color and the border color, so icons that differ only in their band colors get the same name.
 */
package com.welneria.internal.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

/**
 * An icon filled with a color, or with bands of several colors, inside an optional border.
 */
public class ColorIcon extends IconExporter {

	private static final int DEFAULT_WIDTH = 16;
	private static final int DEFAULT_HEIGHT = 12;

	private Color color;
	private Color borderColor;
	private Color[] gradientColors;
	private int width = DEFAULT_WIDTH;
	private int height = DEFAULT_HEIGHT;

	public ColorIcon() {
		this(null, null);
	}

	public ColorIcon(Color color) {
		this(color, null);
	}

	public ColorIcon(Color color, Color borderColor) {
		this.color = color;
		this.borderColor = borderColor;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * Paints the colors as bands from left to right instead of the single color.
	 */
	public void setGradientColors(Color[] gradientColors) {
		this.gradientColors = gradientColors;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	@Override
	public int getIconWidth() {
		return width;
	}

	@Override
	public int getIconHeight() {
		return height;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// A border takes one pixel on each side, so the fill shrinks by two in each dimension;
		// e.g. 16 by 12 gives a 14 by 10 fill.
		int inset = borderColor != null ? 1 : 0;
		int innerWidth = width - 2 * inset;
		int innerHeight = height - 2 * inset;
		if (gradientColors != null && gradientColors.length > 0) {
			for (int i = 0; i < gradientColors.length; i++) {
				// Band edges come from integer division, so the remainder spreads over the bands
				// instead of leaving a gap; e.g. 14 pixels and 3 colors give edges 0, 4, 9, 14 and
				// widths 4, 5, 5.
				int from = innerWidth * i / gradientColors.length;
				int to = innerWidth * (i + 1) / gradientColors.length;
				g.setColor(gradientColors[i]);
				g.fillRect(x + inset + from, y + inset, to - from, innerHeight);
			}
		} else if (color != null) {
			g.setColor(color);
			g.fillRect(x + inset, y + inset, innerWidth, innerHeight);
		}
		// Drawn after the fill; the rectangle of width - 1 by height - 1 covers exactly the outer
		// pixel ring that the inset left free.
		if (borderColor != null) {
			g.setColor(borderColor);
			g.drawRect(x, y, width - 1, height - 1);
		}
	}

	@Override
	protected String getImageBaseName() {
		// A null fill color is named as white.
		Color c = color != null ? color : Color.WHITE;
		String name = String.format("color_%06x", c.getRGB() & 0xffffff);
		return borderColor != null ? name + String.format("_%06x", borderColor.getRGB() & 0xffffff) : name;
	}
}
