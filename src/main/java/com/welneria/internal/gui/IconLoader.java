package com.welneria.internal.gui;

import com.formdev.flatlaf.extras.FlatSVGIcon;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Loads icons from the images directory on the class path. An image that is not there gives a
 * blank placeholder of the size that its name states.
 */
public class IconLoader {

	public static final String IMAGE_PATH = "/com/welneria/internal/gui/images/";

	private static final int DEFAULT_SIZE = 16;
	private static final Pattern SIZE_PATTERN = Pattern.compile("_(\\d+)(?:@\\w+)?\\.\\w+$");

	protected IconLoader() {
	}

	@Nullable
	public static URL findImageUrl(String imageName) {
		return IconLoader.class.getResource(IMAGE_PATH + imageName);
	}

	/**
	 * Loads a PNG icon with its dark and high resolution variants, or an SVG icon.
	 */
	@NotNull
	public static Icon loadIcon(String imageName) {
		if (imageName.toLowerCase().endsWith(".svg")) {
			return svgIcon(imageName, sizeOf(imageName));
		}
		Icon icon = RetinaIcon.createIcon(imageName, IconLoader::findImageUrl);
		return icon != null ? icon : new BlankIcon(sizeOf(imageName), sizeOf(imageName));
	}

	/**
	 * Loads the image as it is, without dark or high resolution variants.
	 */
	@NotNull
	public static Icon loadBitmapIcon(String imageName) {
		URL url = findImageUrl(imageName);
		return url != null ? new ThemedIcon(url, imageName) : new BlankIcon(sizeOf(imageName), sizeOf(imageName));
	}

	@NotNull
	public static Icon svgIcon(String imageName, int size) {
		URL url = findImageUrl(imageName);
		if (url == null) {
			return new BlankIcon(size, size);
		}
		return new FlatSVGIcon(url).derive(size, size);
	}

	private static int sizeOf(String imageName) {
		Matcher matcher = SIZE_PATTERN.matcher(imageName);
		return matcher.find() ? Integer.parseInt(matcher.group(1)) : DEFAULT_SIZE;
	}
}
