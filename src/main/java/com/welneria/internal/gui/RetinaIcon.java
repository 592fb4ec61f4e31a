package com.welneria.internal.gui;

import java.awt.Image;
import java.awt.image.BaseMultiResolutionImage;
import java.net.URL;

import javax.swing.ImageIcon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A resource icon that also uses the "@2x" image beside it, if there is one, for high resolution
 * screens.
 */
public class RetinaIcon extends DarkVariantIcon {

	public static final String RETINA_SUFFIX = "@2x";

	public RetinaIcon(URL url, String path, ImageUrlResolver resolver) {
		super(url, path, resolver);
	}

	/**
	 * Returns null when the resolver finds no image of that name.
	 */
	@Nullable
	public static RetinaIcon createIcon(String name, ImageUrlResolver resolver) {
		URL url = resolver.getImageUrl(name);
		if (url == null) {
			return null;
		}
		return new RetinaIcon(url, name, resolver);
	}

	@Override
	protected @NotNull ThemedIcon createIcon(URL url, String path) {
		ThemedIcon base = new ThemedIcon(url, path);
		URL retinaUrl = ResourceIcon.urlWithSuffix(path, RETINA_SUFFIX, getIconType());
		if (retinaUrl == null) {
			return base;
		}
		Image retina = new ImageIcon(retinaUrl).getImage();
		return new ThemedIcon(new BaseMultiResolutionImage(base.getImage(), retina), path);
	}
}
