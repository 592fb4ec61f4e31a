/*
 * Serializes a container of typed blobs: magic, total size and entry count, then an index of type
 * and offset pairs, then the blobs in the order they were added.
 */
package com.install4j.signing.codesign;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SuperBlob<T extends Blob> implements Blob {

    private int magic;
    private List<IndexEntry<T>> entries = new ArrayList<>();

    public SuperBlob(int magic) {
        this.magic = magic;
    }

    public void addEntry(int type, T blob) {
        entries.add(new IndexEntry<>(type, blob));
    }

    @Override
    public void write(DataOutput outputStream) throws IOException {
        outputStream.writeInt(magic);
        outputStream.writeInt(size());
        outputStream.writeInt(entries.size());
        // Offsets count from this blob's start and accumulate each size(); entries of 100 and 40
        // bytes get offsets 28 and 128 in a 168-byte blob, and a wrong size() shifts every later
        // offset.
        int blobOffset = 12 + 8 * entries.size();
        for (IndexEntry<T> entry : entries) {
            outputStream.writeInt(entry.getType());
            outputStream.writeInt(blobOffset);
            blobOffset += entry.getBlob().size();
        }
        for (IndexEntry<T> entry : entries) {
            entry.getBlob().write(outputStream);
        }
    }

    @Override
    public int size() {
        int size = 12 + 8 * entries.size();
        for (IndexEntry<T> entry : entries) {
            size += entry.getBlob().size();
        }
        return size;
    }

    private static class IndexEntry<T extends Blob> {

        private int type;

        private T blob;

        private IndexEntry(int type, T blob) {
            this.type = type;
            this.blob = blob;
        }

        public int getType() {
            return type;
        }

        public T getBlob() {
            return blob;
        }
    }
}
