package com.welneria.internal.gui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.UIManager;

/**
 * Helpers for icons.
 */
public class IconUtils {

	private IconUtils() {
	}

	/**
	 * The icon painted into an image of its size.
	 */
	public static BufferedImage toImage(Icon icon) {
		BufferedImage image = new BufferedImage(Math.max(1, icon.getIconWidth()), Math.max(1, icon.getIconHeight()),
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		try {
			icon.paintIcon(null, g, 0, 0);
		} finally {
			g.dispose();
		}
		return image;
	}

	/**
	 * The disabled look of the icon as the look and feel paints it for the component. A resource
	 * icon stays a resource icon that names the same resource.
	 */
	public static Icon createDisabledIcon(Icon icon, Component component) {
		return icon instanceof ResourceIcon ? new DisabledResourceIcon((ResourceIcon)icon, component) : new DisabledIcon(icon, component);
	}

	/**
	 * Paints the disabled look of an icon, made the first time that it is painted.
	 */
	public static class DisabledIcon implements Icon {
		private final Icon icon;
		private final Component component;
		private Icon disabled;

		public DisabledIcon(Icon icon, Component component) {
			this.icon = icon;
			this.component = component;
		}

		private Icon getDisabled() {
			if (disabled == null) {
				Image image = toImage(icon);
				Icon lafIcon = component instanceof javax.swing.JComponent
						? UIManager.getLookAndFeel().getDisabledIcon((javax.swing.JComponent)component, new ImageIcon(image))
						: null;
				disabled = lafIcon != null ? lafIcon : new ImageIcon(GrayFilter.createDisabledImage(image));
			}
			return disabled;
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			getDisabled().paintIcon(c, g, x, y);
		}

		@Override
		public int getIconWidth() {
			return icon.getIconWidth();
		}

		@Override
		public int getIconHeight() {
			return icon.getIconHeight();
		}
	}

	/**
	 * Paints the disabled look of a resource icon and names the same resource.
	 */
	public static class DisabledResourceIcon extends DisabledIcon implements ResourceIcon {
		private final ResourceIcon resourceIcon;

		public DisabledResourceIcon(ResourceIcon icon, Component component) {
			super(icon, component);
			resourceIcon = icon;
		}

		@Override
		public Image getImage() {
			return resourceIcon.getImage();
		}

		@Override
		public URL getUrl() {
			return resourceIcon.getUrl();
		}

		@Override
		public String getName() {
			return resourceIcon.getName();
		}

		@Override
		public ImageIcon getImageIcon() {
			return resourceIcon.getImageIcon();
		}

		@Override
		public boolean isLoaded() {
			return resourceIcon.isLoaded();
		}
	}
}
