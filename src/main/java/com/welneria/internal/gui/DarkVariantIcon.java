/*
 * Paints an icon that switches between a light image and an optional dark variant, depending on
 * whether the current FlatLaf theme is dark. Every Icon and ResourceIcon call goes through
 * resolveIcon. That method creates the light icon lazily from the given URL. Under a dark theme it
 * first tries a dark icon whose path has "_dark" inserted before the extension. Disabled icons are
 * derived from whichever icon is current.
 */
package com.welneria.internal.gui;

import com.formdev.flatlaf.FlatLaf;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.UIManager;

import org.jetbrains.annotations.NotNull;

public class DarkVariantIcon implements ResourceIcon, FlatLaf.DisabledIconProvider {
	
	public static final String DARK_SUFFIX = "_dark";
	
	private URL url;
	private final String path;
	private final ImageUrlResolver variant;
	private ThemedIcon lightIcon;
	private ThemedIcon darkIcon;
	private boolean darkLoaded;
	
	public DarkVariantIcon(URL lightUrl, String path, ImageUrlResolver iconType) {
		url = lightUrl;
		this.path = path;
		variant = iconType;
	}
	
	@Override
	public Icon getDisabledIcon() {
		return UIManager.getLookAndFeel().getDisabledIcon(null, resolveIcon());
	}
	
	public String getPath() {
		return path;
	}
	
	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		resolveIcon().paintIcon(c, g, x, y);
	}
	
	/**
	 * Resolves on every call, so a theme switch at runtime also changes the size, image and name
	 * answers. The dark icon wins only when it exists; otherwise the light icon is built on first
	 * need and cached.
	 */
	private @NotNull ThemedIcon resolveIcon() {
		if (FlatLaf.isLafDark()) {
			ThemedIcon dark = getDarkIcon();
			if (dark != null)
				return dark;
		}
		if (lightIcon == null) {
			lightIcon = createIcon(url, getPath());
		}
		return lightIcon;
	}
	
	protected ThemedIcon getDarkIcon() {
		// darkLoaded is set before the lookup, so a null URL is never retried. It is only set
		// while the theme is dark, so an instance first used in light mode still looks up the dark
		// variant after a switch.
		if (darkIcon == null && !darkLoaded && FlatLaf.isLafDark()) {
			darkLoaded = true;
			URL url = ResourceIcon.urlWithSuffix(path, DARK_SUFFIX, variant);
			// path must contain a '.'; "icons/save.png" becomes "icons/save_dark.png", while a
			// path with no dot makes substring(0, -1) throw.
			int dotLoc = path.lastIndexOf('.');
			String alternatePath = path.substring(0, dotLoc) + DARK_SUFFIX + path.substring(dotLoc);
			if (url != null) {
				darkIcon = createIcon(url, alternatePath);
			}
		}
		return darkIcon;
	}
	
	protected @NotNull ThemedIcon createIcon(URL url, String path) {
		return new ThemedIcon(url, this.path);
	}
	
	@Override
	public int getIconWidth() {
		return resolveIcon().getIconWidth();
	}
	
	@Override
	public int getIconHeight() {
		return resolveIcon().getIconHeight();
	}
	
	@Override
	public Image getImage() {
		return resolveIcon().getImage();
	}
	
	@Override
	public URL getUrl() {
		return url;
	}
	
	@Override
	public String getName() {
		return resolveIcon().getName();
	}
	
	@Override
	public ImageIcon getImageIcon() {
		return resolveIcon();
	}
	
	@Override
	public boolean isLoaded() {
		return false;
	}
	
	protected ImageUrlResolver getIconType() {
		return variant;
	}
	
}
