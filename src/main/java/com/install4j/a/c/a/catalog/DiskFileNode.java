/*
 * Supplies a file node's data fork from a disk file: getSize gives the fork length that the file
 * record stores, and writeTo streams the bytes, so the file must not change between the two calls.
 */
package com.install4j.a.c.a.catalog;

import java.io.DataOutput;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A file whose data fork is copied from a file on disk.
 */
public class DiskFileNode extends FileNode {
    private final File file;

    public DiskFileNode(FolderNode parent, int entryId, String name, long timestamp, int attributes, File file) {
        super(parent, entryId, name, timestamp, attributes);
        this.file = file;
    }

    @Override
    public long getSize() {
        return file.length();
    }

    @Override
    public void writeTo(DataOutput out) throws IOException {
        byte[] buffer = new byte[65536];
        try (InputStream in = new FileInputStream(file)) {
            int count;
            // Writes only the count bytes read, since the last read usually fills part of the
            // buffer.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
    }
}
