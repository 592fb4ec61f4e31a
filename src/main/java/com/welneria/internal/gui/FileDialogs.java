package com.welneria.internal.gui;

import com.install4j.runtime.filechooser.DirectoryChooser;
import com.install4j.runtime.filechooser.FileAccessMode;
import com.install4j.runtime.filechooser.FileChooser;

import java.awt.Component;
import java.io.File;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComponent;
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
		return chooseFile(parent, directory, title, extensions, description, null);
	}

	/**
	 * Like {@link #chooseFile(Component, File, String, String[], String)}, shown with the given
	 * chooser, or with a new one if it is null.
	 */
	@Nullable
	public static File chooseFile(Component parent, @Nullable File directory, @Nls String title,
								  @Nullable String[] extensions, @Nullable @Nls String description,
								  @Nullable FileChooser chooser) {
		return chooseFile(parent, directory, title, extensions, description, chooser, null);
	}

	@Nullable
	public static File chooseFile(Component parent, @Nullable File directory, @Nls String title,
								  @Nullable String[] extensions, @Nullable @Nls String description,
								  @Nullable FileChooser chooser, @Nullable @Nls String approveButtonText) {
		return showFileDialog(parent, directory, title, extensions, description, chooser, approveButtonText, false);
	}

	/**
	 * Lets the user choose a file to open or, if save is true, a file to save to; returns null if
	 * the user cancels.
	 *
	 * @param chooser the chooser to show, or null for a new one
	 * @param approveButtonText the text of the approve button, or null for the default text
	 */
	@Nullable
	public static File showFileDialog(Component parent, @Nullable File directory, @Nls String title,
									  @Nullable String[] extensions, @Nullable @Nls String description,
									  @Nullable FileChooser chooser, @Nullable @Nls String approveButtonText, boolean save) {
		if (chooser == null) {
			chooser = FileChooser.create();
		}
		chooser.parent(parent).title(title).fileAccessMode(save ? FileAccessMode.SAVE : FileAccessMode.OPEN);
		if (directory != null) {
			chooser.currentDirectory(directory);
		}
		if (approveButtonText != null) {
			chooser.approveButtonText(approveButtonText);
		}
		FileFilter filter = createFilter(extensions, description);
		if (filter != null) {
			chooser.addFileFilter(filter);
		}
		return chooser.select() ? chooser.getSelectedFile() : null;
	}

	/**
	 * Lets the user choose a directory; returns null if the user cancels.
	 */
	@Nullable
	public static File chooseDirectory(Component parent, @Nullable File directory, @Nls String title) {
		return showDirectoryDialog(parent, directory, title, null);
	}

	/**
	 * Like {@link #chooseDirectory(Component, File, String)}, shown with the given chooser, or with
	 * a new one if it is null.
	 */
	@Nullable
	public static File showDirectoryDialog(Component parent, @Nullable File directory, @Nls String title,
										   @Nullable DirectoryChooser chooser) {
		if (chooser == null) {
			chooser = DirectoryChooser.create();
		}
		chooser.parent(parent).title(title);
		if (directory != null) {
			chooser.currentDirectory(directory);
		}
		return chooser.select() ? chooser.getSelectedDirectory() : null;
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
