/*
 * Holds two mutable lists of file entries, each entry pairing a File with a path string; the
 * getters return the live lists, so callers add and remove entries directly.
 */
package com.melmedor.config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileEntryLists {
	private final List<FileEntry> primaryEntries = new ArrayList<FileEntry>();
	private final List<FileEntry> secondaryEntries = new ArrayList<FileEntry>();

	public List<FileEntry> getPrimaryEntries() {
		return primaryEntries;
	}

	public List<FileEntry> getSecondaryEntries() {
		return secondaryEntries;
	}

	/**
	 * Immutable pair; null values are not rejected.
	 */
	public static class FileEntry {
		private final File file;
		private final String path;

		public FileEntry(File file, String path) {
			this.file = file;
			this.path = path;
		}

		public File getFile() {
			return file;
		}

		public String getPath() {
			return path;
		}
	}
}
