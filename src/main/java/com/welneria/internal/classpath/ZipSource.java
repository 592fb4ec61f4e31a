/*
 * Zip-backed source container that tracks its archive path, walks archive entries through a
 * callback and extracts streams to temporary files. Temporary files carry the "extracted" suffix,
 * which cleanUpChild uses to delete them when a child is cleaned up. Equality and hashing use the
 * path string only.
 */
package com.welneria.internal.classpath;

import com.welneria.internal.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipSource extends SourceContainer {

	private static final String EXTRACTED_SUFFIX = "extracted";

	private String path;
	private File canonicalFile;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;

		canonicalFile = new File(path);
		try {
			canonicalFile = canonicalFile.getCanonicalFile();
		} catch (IOException e) {
			canonicalFile = null;
		}
	}

	@Override
	protected void cleanUpChild(ClassSource child) {
		super.cleanUpChild(child);

		if (child instanceof ClassPathEntry) {
			ClassPathEntry cpe = (ClassPathEntry)child;
			// Only children whose path ends with the suffix used by extractToTempFile have their
			// canonical file deleted; other paths are left alone.
			if (cpe.getPath().endsWith(EXTRACTED_SUFFIX)) {
				cpe.getCanonicalFile().delete();
			}
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;

		// Check for exact match (i.e. don't match an instance of a subclass)
		if (obj.getClass() != getClass()) {
			return false;
		}

		ZipSource that = (ZipSource)obj;
		return path.equals(that.path);
	}

	@Override
	public int hashCode() {
		return path.hashCode();
	}

	protected File getCanonicalFile() {
		return canonicalFile;
	}

	protected File extractToTempFile(InputStream ins) {
		File f;
		try {
			// If creating or writing the temp file fails, the result is null, so callers must
			// check it.
			f = File.createTempFile("classpath", EXTRACTED_SUFFIX);
			FileUtils.writeStream(ins, f);
		} catch (IOException | InterruptedException e) {
			return null;
		}
		return f;
	}


	protected void forEachEntry(File file, ZipEntryHandler handler) {
		if (file == null) {
			return;
		}
		// Any IOException from opening the archive or from the handler ends the loop silently; the
		// archive is closed in finally either way, and a null file does nothing.
		ZipFile zfile = null;
		try {
			zfile = new ZipFile(file);
			for(Enumeration<?> entries = zfile.entries(); entries.hasMoreElements();){
				ZipEntry entry = (ZipEntry)entries.nextElement();
				handler.accept(entry, zfile);
			}
		} catch (IOException e) {
		}
		finally {
			if (zfile != null) {
				try {
					zfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	protected interface ZipEntryHandler {
		public void accept(ZipEntry entry, ZipFile zipFile) throws IOException;
	}
}
