/*
 * Collects archive entries in a set sorted by path, totals their sizes, and gives subclasses
 * shared support for progress, cancellation, timestamps and optional MD5 digests. Callers add
 * entries through addEntry, which drops a path already present, runs the optional EntryProcessor
 * on file entries and adds their size to the total. A subclass then writes the entries out in
 * finish, reading them from getEntries. While it writes, advanceProgress counts bytes against that
 * total, checks for cancellation and reports to the listener only when the whole percentage
 * changes. wrapWithDigest and reportDigest bracket the reading of one file, so the digest covers
 * only that file.
 */
package com.install4j.archive;

import com.welneria.internal.util.ChainedRange;
import com.melmedor.Logger2;
import com.melmedor.Message;
import com.install4j.build2.TreeNode2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.function.BiConsumer;

/**
 * Every Logger2 method below forwards to listener and does nothing when listener is null, so a
 * builder can be handed on as a logger.
 */
public abstract class ArchiveBuilder implements Logger2, ArchiveSink
{
    protected ChainedRange progressModel;
    protected CancelCheck cancelCheck;
    protected Logger2 listener;
    private long totalSize;
    private long bytesWritten;
    private long lastPercent;
    private boolean finished = false;
    /**
     * Ordered and deduplicated by path alone, because ArchiveEntry2 compares and tests equality
     * only on its path.
     */
    private SortedSet<ArchiveEntry2> entries = new TreeSet<ArchiveEntry2>();
    private BiConsumer<byte[], String> digestConsumer;
    protected MessageDigest digest;
    /**
     * Zero means each file's own modification time is used; any other value is returned for every
     * entry.
     */
    private long fixedTimestamp;
    private EntryProcessor processor;

    public ArchiveBuilder(ChainedRange progressModel, CancelCheck cancelCheck, Logger2 listener) {
        this(progressModel, cancelCheck, listener, false);
    }

    public ArchiveBuilder(ChainedRange progressModel, CancelCheck cancelCheck, Logger2 listener, boolean computeDigest) {
        this.progressModel = progressModel;
        this.cancelCheck = cancelCheck;
        this.listener = listener;
        if (computeDigest) {
            try {
                // If computeDigest is false or MD5 is unavailable, digest stays null, and then
                // wrapWithDigest and reportDigest do nothing.
                digest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
    }

    public void setDigestConsumer(BiConsumer<byte[], String> digestConsumer) {
        this.digestConsumer = digestConsumer;
    }

    public void setProcessor(EntryProcessor processor) {
        this.processor = processor;
    }

    public EntryProcessor getProcessor() {
        return processor;
    }

    public void setFixedTimestamp(long fixedTimestamp) {
        this.fixedTimestamp = fixedTimestamp;
    }

    /**
     * With fixedTimestamp 0 and a file, the result is file.lastModified(); with fixedTimestamp 0
     * and a null file, it is 0.
     */
    public final long getTimestamp(File file) {
        if (fixedTimestamp == 0 && file != null) {
            return file.lastModified();
        } else {
            return  fixedTimestamp;
        }
    }

    protected long getFixedTimestamp() {
        return fixedTimestamp;
    }

    @Override
    public void setProgressModel(ChainedRange progressModel) {
        this.progressModel = progressModel;
    }

    @Override
    public boolean addEntry(ArchiveEntry2 entry) throws IOException, InterruptedException {
        // add returns false for a path already present, so the processor and the size total run
        // once per path; the processor always receives null as its node here.
        if (entries.add(entry)) {
            if (entry instanceof FileEntry) {
                FileEntry fileEntry = (FileEntry) entry;
                if (processor != null) {
                    processor.process(fileEntry, null);
                }
                addEntrySize(fileEntry);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * FileEntry.getSize uses the explicit file size when it is set, and otherwise the file's
     * length on disk.
     */
    protected void addEntrySize(FileEntry fileEntry) {
        totalSize += fileEntry.getSize();
    }

    protected final void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public long getTotalSize() {
        return totalSize;
    }

    public void checkCancelled() {
        if (isCancelled()) throw new CancelException();
    }

    public boolean isCancelled() {
        boolean canceled = cancelCheck != null && cancelCheck.isCanceled();
        return canceled;
    }

    @Override
    public void printMessage(Message message) {
        if (listener != null) {
            listener.printMessage(message);
        }
    }

    @Override
    public void onProgress(String description, float progress) {
        if (listener != null) {
            listener.onProgress(description, progress);
        }
    }

    @Override
    public void pushScope(String description) {
        if (listener != null) {
            listener.pushScope(description);
        }
    }

    @Override
    public void pushNestedScope(String description) {
        if (listener != null) {
            listener.pushNestedScope(description);
        }
    }

    @Override
    public void popScope() {
        if (listener != null) {
            listener.popScope();
        }
    }

    @Override
    public void printProgress(int progress) {
        if (listener != null) {
            listener.printProgress(progress);
        }
    }

    /**
     * Cancellation is checked first, so it raises CancelException even when no listener is set.
     * With totalSize 1000, going from 0 to 5 bytes stays at 0% and reports nothing; reaching 10
     * bytes gives 1% and reports the fraction 0.01 through interpolate.
     */
    public void advanceProgress(long progress) {
        checkCancelled();
        bytesWritten += progress;
        if (progressModel != null && listener != null) {
            long percentage = 100 * bytesWritten / totalSize;
            if (percentage != lastPercent) {
                lastPercent = percentage;
                listener.onProgress(null, progressModel.interpolate((float) bytesWritten / (float) totalSize));
            }
        }
    }

    @Override
    public void finish() throws IOException, InterruptedException {
        // A second call throws, so finish may run only once per builder.
        if (finished) throw new RuntimeException("already finished");
        finished = true;
    }

    public final SortedSet<ArchiveEntry2> getEntries() {
        return entries;
    }

    public interface EntryProcessor {
        void process(FileEntry file, TreeNode2 currentNode) throws IOException, InterruptedException;
    }

    /**
     * Each byte becomes two lowercase hex digits; masking with 0xf strips sign extension, so byte
     * -1 gives "ff" and 0x05 gives "05".
     */
    public static String toHex(byte[] buffer) {
        StringBuilder builder = new StringBuilder();
        for (byte b : buffer) {
            builder.append(Integer.toHexString((b >> 4) & 0xf));
            builder.append(Integer.toHexString(b & 0xf));
        }
        return builder.toString();
    }

    /**
     * digest.digest() also resets the digest. A leading slash is stripped, so "/lib/a.jar" is
     * reported as "lib/a.jar".
     */
    protected void reportDigest(FileEntry fileEntry) {
        if (digest != null) {
            String fileName = fileEntry.getPath();
            if (fileName.startsWith("/")) {
                fileName = fileName.substring(1);
            }
            if (digestConsumer != null) {
                digestConsumer.accept(digest.digest(), fileName);
            }
        }
    }

    /**
     * The reset discards bytes from any earlier file; after that the digest is updated only as the
     * returned stream is read.
     */
    protected InputStream wrapWithDigest(InputStream in) {
        if (digest != null) {
            digest.reset();
            in = new DigestInputStream(in, digest);
        }
        return in;
    }

}
