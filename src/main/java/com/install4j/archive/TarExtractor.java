/*
 * Reads a gzip-compressed tar file entry by entry, turns the entries into archive entries for an
 * ArchiveSink, and copies file contents into numbered temporary files. Each tar name has its
 * separators normalized and then goes to a NameMapper, which returns the relative path to add, or
 * null to skip the entry. An ExtractListener can separately claim the names it tracks and receives
 * the temp file or link target, even for skipped entries. Progress compares compressed bytes read
 * from the file with the file's length, through a ProgressReporter that runs during each copy. The
 * class also has helpers that write runs of zero bytes.
 */
package com.install4j.archive;

import com.welneria.internal.io.CountingInputStream;
import com.welneria.internal.io.FileUtils;
import com.welneria.internal.util.ChainedRange;
import com.melmedor.Logger2;
import com.melmedor.Markup;
import com.melmedor.launcher.BuildException;

import java.io.BufferedInputStream;
import java.io.DataOutput;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

public abstract class TarExtractor
{
    /**
     * Used only as a source of zeros by writeZeros and never written into.
     */
    private static final byte[] buffer = new byte[16384];
    private static final String tempPrefix = "i4jtar_";

    public static void extract(ArchiveSink archiveSink, File tarFile, String prefixRelative, File tempDir, char separator, ChainedRange progressModel, Logger2 listener, ArchiveSink.CancelCheck cancelCheck, NameMapper nameMapper, ExtractListener extractListener, int andMode) throws IOException, InterruptedException, BuildException
    {
        // CountingInputStream sits under the buffering and gzip layers, so its count is the
        // compressed bytes read from disk, which can run ahead of decompression because of
        // buffering.
        try (CountingInputStream in = new CountingInputStream(new FileInputStream(tarFile)); TarArchiveInputStream tarIn = new TarArchiveInputStream(new GZIPInputStream(new BufferedInputStream(in)))) {
            ProgressReporter progressReporter = new ProgressReporter(progressModel, listener, cancelCheck, tarFile.length(), in);
            TarArchiveEntry entry = tarIn.getNextTarEntry();
            // Temp files are named tempPrefix followed by 0, 1, 2 and so on, giving each extracted
            // file its own name within one call.
            int tempFileCount = 0;
            while (entry != null) {
                String name = normalizeSeparators(entry.getName(), separator);
                boolean symbolicLink = entry.isSymbolicLink();
                // Tracking is decided on the normalized tar name, before the NameMapper renames or
                // drops it.
                boolean tracked = extractListener != null && extractListener.isTracked(name);
                String relativePath = nameMapper.check(name);
                String linkTarget = symbolicLink ? entry.getLinkName() : null;
                if (relativePath != null) {
                    // prefixRelative and the relative path are joined directly, so any separator
                    // between them must already end prefixRelative.
                    String targetName = normalizeSeparators(prefixRelative + relativePath, separator);
                    listener.verbose("adding " + Markup.escape(targetName));
                    File tmpFile = null;
                    ArchiveEntry2 archiveEntry;
                    if (symbolicLink) {
                        // The tar mode is ORed with andMode and cut to the permission bits; for
                        // example 0640 | 0111 gives 0751, and type or setuid bits above 0777 are
                        // dropped.
                        archiveEntry = new SymlinkEntry(targetName, (entry.getMode() | andMode) & 0777, linkTarget);
                    } else {
                        if (entry.isDirectory()) {
                            // A directory entry points at tempDir itself, so FileEntry treats it
                            // as a directory for its size and name.
                            tmpFile = tempDir;
                        } else {
                            tmpFile = new File(tempDir, tempPrefix + (tempFileCount++));
                            try (OutputStream fileOut = new FileOutputStream(tmpFile)) {
                                // The copy must finish before getNextTarEntry, because tarIn
                                // yields only the current entry's data.
                                FileUtils.copyStream(tarIn, fileOut, progressReporter);
                            }
                        }
                        archiveEntry = new FileEntry(targetName, (entry.getMode() | andMode) & 0777, tmpFile);
                    }
                    if (tracked) {
                        extractListener.handleEntry(name, tmpFile, linkTarget);
                    }
                    archiveSink.addEntry(archiveEntry);
                } else if (tracked) {
                    File tmpFile = null;
                    if (entry.isFile()) {
                        tmpFile = new File(tempDir, tempPrefix + (tempFileCount++));
                        try (OutputStream fileOut = new FileOutputStream(tmpFile)) {
                            FileUtils.copyStream(tarIn, fileOut, progressReporter);
                        }
                    } else if (entry.isDirectory()) {
                        tmpFile = tempDir;
                    }
                    extractListener.handleEntry(name, tmpFile, linkTarget);
                }
                entry = tarIn.getNextTarEntry();
            }
        }
    }

    private static String normalizeSeparators(String name, final char separator) {
        // Both slash kinds become the separator; with '/' the name "a\b" becomes "a/b".
        return name.replace('/', separator).replace('\\', separator);
    }

    /**
     * Writes in chunks of at most 16384 bytes, so 40000 zeros go out as 16384, 16384 and 7232; an
     * amount of zero or less writes nothing.
     */
    public static void writeZeros(DataOutput out, long amount) throws IOException {
        while (amount > 0) {
            int l = (int) Math.min(amount, buffer.length);
            out.write(buffer, 0, l);
            amount -= l;
        }
    }

    public static void writeZeros(OutputStream out, long amount) throws IOException {
        while (amount > 0) {
            int l = (int) Math.min(amount, buffer.length);
            out.write(buffer, 0, l);
            amount -= l;
        }
    }

    public interface NameMapper {
        /**
         * Keeps every name unchanged, so every entry is added.
         */
        NameMapper IDENTITY = name -> name;

        String check(String name) throws BuildException;
    }

    public interface ExtractListener {
        boolean isTracked(String name);

        void handleEntry(String name, File file, String linkTarget) throws IOException;
    }

    /**
     * Reports the compressed bytes read divided by the file's length; for example 5 MB read of 20
     * MB passes 0.25 to interpolate. Cancellation surfaces here as InterruptedException, not
     * CancelException.
     */
    private static class ProgressReporter implements FileUtils.ProgressListener {

        private ChainedRange progressModel;
        private Logger2 listener;
        private ArchiveSink.CancelCheck cancelCheck;
        private long totalSize;
        private CountingInputStream counter;

        public ProgressReporter(ChainedRange progressModel, Logger2 listener, ArchiveSink.CancelCheck cancelCheck, long totalSize, CountingInputStream counter) {
            this.progressModel = progressModel;
            this.listener = listener;
            this.cancelCheck = cancelCheck;
            this.totalSize = totalSize;
            this.counter = counter;
        }

        @Override
        public void progressPerformed(long progress) throws InterruptedException {
            listener.onProgress(null, progressModel.interpolate((float) counter.getCount() / totalSize));
            if (cancelCheck != null && cancelCheck.isCanceled()) throw new InterruptedException();
        }
    }
}
