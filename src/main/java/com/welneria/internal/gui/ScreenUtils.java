package com.welneria.internal.gui;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

import org.jetbrains.annotations.Nullable;

/**
 * Screen geometry: the usable bounds of screens, and fitting window bounds into them.
 */
public class ScreenUtils {

	private ScreenUtils() {
	}

	/**
	 * The screen of the active window, or the default screen; null without a display.
	 */
	@Nullable
	public static GraphicsDevice getCurrentDevice() {
		if (GraphicsEnvironment.isHeadless()) {
			return null;
		}
		Window active = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		if (active != null && active.getGraphicsConfiguration() != null) {
			return active.getGraphicsConfiguration().getDevice();
		}
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
	}

	/**
	 * The bounds of the screen without task bars and menu bars.
	 */
	public static Rectangle getScreenBounds(@Nullable GraphicsConfiguration configuration) {
		if (configuration == null) {
			if (GraphicsEnvironment.isHeadless()) {
				return new Rectangle(0, 0, 1024, 768);
			}
			configuration = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
		}
		Rectangle bounds = configuration.getBounds();
		Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(configuration);
		return new Rectangle(bounds.x + insets.left, bounds.y + insets.top,
				bounds.width - insets.left - insets.right, bounds.height - insets.top - insets.bottom);
	}

	/**
	 * The configuration of the screen that holds the center of the rectangle, or of the default
	 * screen.
	 */
	@Nullable
	public static GraphicsConfiguration getConfigurationAt(Rectangle rectangle) {
		if (GraphicsEnvironment.isHeadless()) {
			return null;
		}
		Point center = new Point((int)rectangle.getCenterX(), (int)rectangle.getCenterY());
		for (GraphicsDevice device : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()) {
			GraphicsConfiguration configuration = device.getDefaultConfiguration();
			if (configuration.getBounds().contains(center)) {
				return configuration;
			}
		}
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
	}

	/**
	 * Moves and, if needed, shrinks the rectangle so that it lies on the screen that holds its
	 * center.
	 */
	public static void fitToScreen(Rectangle rectangle) {
		Rectangle screen = getScreenBounds(getConfigurationAt(rectangle));
		rectangle.width = Math.min(rectangle.width, screen.width);
		rectangle.height = Math.min(rectangle.height, screen.height);
		rectangle.x = Math.max(screen.x, Math.min(rectangle.x, screen.x + screen.width - rectangle.width));
		rectangle.y = Math.max(screen.y, Math.min(rectangle.y, screen.y + screen.height - rectangle.height));
	}

	/**
	 * Bounds of the size centered on the owner, or on the current screen without an owner, and
	 * fitted to the screen.
	 */
	public static Rectangle fitBounds(Dimension size, @Nullable Window owner) {
		Rectangle area;
		if (owner != null && owner.isShowing()) {
			area = owner.getBounds();
		} else {
			GraphicsDevice device = getCurrentDevice();
			area = getScreenBounds(device != null ? device.getDefaultConfiguration() : null);
		}
		Rectangle bounds = new Rectangle(area.x + (area.width - size.width) / 2, area.y + (area.height - size.height) / 2,
				size.width, size.height);
		fitToScreen(bounds);
		return bounds;
	}
}
