package com.welneria.internal.gui;

import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * An image icon loaded from a resource, named by its resource path.
 */
public class ThemedIcon extends ImageIcon {

	private final String name;

	public ThemedIcon(URL url, String name) {
		super(url);
		this.name = name;
	}

	public ThemedIcon(Image image, String name) {
		super(image);
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
