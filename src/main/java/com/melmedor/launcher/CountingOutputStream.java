package com.melmedor.launcher;

import java.io.OutputStream;

/**
 * Counts the bytes written and remembers where the data block starts, so that the length and the
 * offset of the data can be written into the header placeholders afterwards.
 */
public class CountingOutputStream extends com.welneria.internal.io.CountingOutputStream {
    private long dataOffset = 0L;

    public CountingOutputStream(OutputStream out) {
        super(out);
    }

    /**
     * The bytes counted so far become the offset of the data; flush any buffering stream on top
     * of this one first.
     */
    public void markDataStart() {
        dataOffset = getCount();
    }

    public long getDataOffset() {
        return dataOffset;
    }

    public long getDataLength() {
        return getCount() - dataOffset;
    }
}
