package com.welneria.internal.gui;

import java.awt.Component;
import java.io.File;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.Nullable;

/**
 * File and directory choosers, and the browse button next to an input field.
 */
public class FileDialogs {

	private FileDialogs() {
	}

	/**
	 * The button that opens a chooser for an input field.
	 */
	public static JButton createSquareButton() {
		return new SquareButton();
	}

	/**
	 * The input field with the button at its right.
	 */
	public static JPanel createLabeledPanel(JComponent field, JButton button) {
		return new PairedComponentPanel(field, button);
	}

	/**
	 * Lets the user choose an existing file; returns null if the user cancels.
	 *
	 * @param extensions the accepted file extensions, such as "png", ".png" or "*.png", or null or "*" for all files
	 */
	@Nullable
	public static File chooseFile(Component parent, @Nullable File directory, @Nls String title,
								  @Nullable String[] extensions, @Nullable @Nls String description) {
		JFileChooser chooser = new JFileChooser(directory);
		chooser.setDialogTitle(title);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		FileFilter filter = createFilter(extensions, description);
		if (filter != null) {
			chooser.setFileFilter(filter);
		}
		if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
			return chooser.getSelectedFile();
		}
		return null;
	}

	/**
	 * Lets the user choose a directory; returns null if the user cancels.
	 */
	@Nullable
	public static File chooseDirectory(Component parent, @Nullable File directory, @Nls String title) {
		JFileChooser chooser = new JFileChooser(directory);
		chooser.setDialogTitle(title);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
			return chooser.getSelectedFile();
		}
		return null;
	}

	@Nullable
	private static FileFilter createFilter(@Nullable String[] extensions, @Nullable String description) {
		if (extensions == null || extensions.length == 0) {
			return null;
		}
		for (String extension : extensions) {
			if ("*".equals(extension)) {
				return null;
			}
		}
		return new FileFilter() {
			@Override
			public boolean accept(File file) {
				if (file.isDirectory()) {
					return true;
				}
				String name = file.getName().toLowerCase(Locale.ROOT);
				for (String extension : extensions) {
					String suffix = extension.replaceFirst("^\\*?\\.?", "").toLowerCase(Locale.ROOT);
					if (name.endsWith("." + suffix)) {
						return true;
					}
				}
				return false;
			}

			@Override
			public String getDescription() {
				return description != null ? description : String.join(", ", extensions);
			}
		};
	}
}
