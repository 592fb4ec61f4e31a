package com.welneria.internal.gui;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * An offscreen image of a logical size that has the pixel density of the screen, so that it is
 * painted sharp on high resolution screens.
 */
public class ScaledImage {

	private final int width;
	private final int height;
	private final double scale;
	private final BufferedImage image;

	/**
	 * @param width the logical width
	 * @param height the logical height
	 * @param translucent whether the image has an alpha channel
	 * @param scale the number of image pixels per logical pixel
	 */
	public ScaledImage(int width, int height, boolean translucent, double scale) {
		this.width = Math.max(1, width);
		this.height = Math.max(1, height);
		this.scale = scale > 0 ? scale : 1.0;
		image = new BufferedImage((int)Math.ceil(this.width * this.scale), (int)Math.ceil(this.height * this.scale),
				translucent ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
	}

	public double getScale() {
		return scale;
	}

	/**
	 * A graphics that paints into the image in logical coordinates.
	 */
	public Graphics getGraphics() {
		Graphics2D g = image.createGraphics();
		g.scale(scale, scale);
		return g;
	}

	/**
	 * Paints the image at the origin in its logical size.
	 */
	public void paintTo(Graphics2D g) {
		g.drawImage(image, 0, 0, width, height, null);
	}

	/**
	 * Moves the pixels of the logical region by dx and dy logical pixels. A move that is no whole
	 * number of image pixels is rounded; the bounds keep the rounding error, which the caller
	 * subtracts when it paints the uncovered strip.
	 *
	 * @param state the bounds returned by the previous copy
	 * @return the bounds after this copy
	 */
	public ScaledBounds copyRegion(Rectangle region, int dx, int dy, ScaledBounds state) {
		double exactX = dx * scale + state.deltaRight;
		double exactY = dy * scale + state.deltaBottom;
		int pixelDx = (int)Math.round(exactX);
		int pixelDy = (int)Math.round(exactY);
		int x = (int)Math.floor(region.x * scale);
		int y = (int)Math.floor(region.y * scale);
		int w = (int)Math.ceil((region.x + region.width) * scale) - x;
		int h = (int)Math.ceil((region.y + region.height) * scale) - y;
		Graphics2D g = image.createGraphics();
		try {
			g.copyArea(x, y, w, h, pixelDx, pixelDy);
		} finally {
			g.dispose();
		}
		ScaledBounds result = new ScaledBounds();
		result.deltaRight = exactX - pixelDx;
		result.deltaBottom = exactY - pixelDy;
		return result;
	}

	/**
	 * The rounding error of the copies so far, in image pixels: how far the copied pixels lie left
	 * of and above where they belong.
	 */
	public static class ScaledBounds {
		private double deltaRight;
		private double deltaBottom;

		public double getDeltaRight() {
			return deltaRight;
		}

		public double getDeltaBottom() {
			return deltaBottom;
		}
	}
}
