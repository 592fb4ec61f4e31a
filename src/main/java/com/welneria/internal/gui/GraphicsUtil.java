package com.welneria.internal.gui;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;

/**
 * Helpers for graphics contexts.
 */
public class GraphicsUtil {

	/**
	 * The rendering hint that offscreen buffers take over from the graphics they are painted to,
	 * so text is laid out the same way.
	 */
	public static final RenderingHints.Key RENDERING_HINT_KEY = RenderingHints.KEY_FRACTIONALMETRICS;

	private GraphicsUtil() {
	}

	/**
	 * Whether there is no graphics context, as before a component is displayable.
	 */
	public static boolean isUnavailable(Graphics2D g) {
		return g == null;
	}

	/**
	 * The scale factor of the device that the graphics paints on, 1 for a normal screen.
	 */
	public static double scaleOf(Graphics2D g) {
		if (g == null) {
			return 1.0;
		}
		AffineTransform transform = g.getDeviceConfiguration() != null ? g.getDeviceConfiguration().getDefaultTransform()
				: g.getTransform();
		return transform.getScaleX();
	}

	/**
	 * Whether the graphics draws text antialiased.
	 */
	public static boolean isAntialiased(Graphics2D g) {
		Object value = g.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
		return value != null && value != RenderingHints.VALUE_TEXT_ANTIALIAS_OFF
				&& value != RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT;
	}

	public static Object hintValueOf(Graphics2D g) {
		Object value = g.getRenderingHint(RENDERING_HINT_KEY);
		return value != null ? value : RenderingHints.VALUE_FRACTIONALMETRICS_DEFAULT;
	}
}
