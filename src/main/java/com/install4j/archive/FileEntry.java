/*
 * Archive entry backed by a file on disk, with optional stored and file sizes and a payload flag.
 * getSize prefers an explicit file size, and normalizeDirectoryName gives directory paths a
 * trailing slash.
 */
package com.install4j.archive;

import java.io.File;

public class FileEntry extends ArchiveEntry2
{
    private File file;
    private long storedSize;
    private long fileSize;
    private boolean payloadPresent;

    /**
     * The mode is 0 and both sizes stay 0, so getSize falls back to the file's length.
     */
    public FileEntry(String path, File file) {
        super(path, 0);
        this.file = file;
    }

    public FileEntry(String path, int mode, File file) {
        super(path, mode);
        this.file = file;
    }

    public FileEntry(String path, int mode, File file, boolean payloadPresent) {
        super(path, mode);
        this.file = file;
        this.payloadPresent = payloadPresent;
    }

    public FileEntry(String path, int mode, File file, long storedSize, long fileSize) {
        super(path, mode);
        this.file = file;
        this.storedSize = storedSize;
        this.fileSize = fileSize;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public long getStoredSize() {
        return storedSize;
    }

    public void setStoredSize(long storedSize) {
        this.storedSize = storedSize;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * When fileSize is 0, a regular file reports file.length() and a directory reports 0; file
     * must be non-null in that case.
     */
    public long getSize() {
        return fileSize == 0 && !file.isDirectory() ? file.length() : fileSize;
    }

    public void setPayloadPresent(boolean payloadPresent) {
        this.payloadPresent = payloadPresent;
    }

    public boolean hasPayload() {
        return payloadPresent;
    }

    @Override
    public void normalizeDirectoryName() {
        // "dir" becomes "dir/"; a path that already ends in a slash, or one with no file, is left
        // alone.
        if (file != null && file.isDirectory() && !path.endsWith("/")) {
            path = path + "/";
        }
    }
}
