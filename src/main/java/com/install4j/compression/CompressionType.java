/*
 * Each constant pairs the chunk type flag and block-map block size that DmgOutputStream writes
 * with a cap on uncompressed bytes per chunk and a way to wrap a stream for one chunk.
 * DmgOutputStream calls wrap afresh for every chunk, writes the flag into each chunk entry and
 * closes a chunk when its byte count reaches getMaxChunkSize.
 */
package com.install4j.compression;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;

/**
 * Compression applied to the data chunks of a disk image.
 */
public enum CompressionType {
    ZLIB(DmgOutputStream.TYPE_ZLIB, DmgOutputStream.DEFAULT_BLOCK_BYTES, DmgOutputStream.DEFAULT_CHUNK_BYTES) {
        @Override
        public OutputStream wrap(OutputStream out) {
            return new DeflaterOutputStream(out);
        }
    },
    BZIP(DmgOutputStream.TYPE_BZIP, DmgOutputStream.DEFAULT_BLOCK_BYTES, DmgOutputStream.DEFAULT_CHUNK_BYTES) {
        @Override
        public OutputStream wrap(OutputStream out) throws IOException {
            return new BZip2CompressorOutputStream(out);
        }
    },
    /**
     * A block size of 0 and a cap of Long.MAX_VALUE mean the byte count never reaches the cap in
     * practice, so chunks end only through finish or writeEmptySectors.
     */
    NONE(DmgOutputStream.TYPE_NONE, 0, Long.MAX_VALUE) {
        @Override
        public OutputStream wrap(OutputStream out) {
            return out;
        }
    };

    private int flags;
    private int blockSize;
    private final long maxChunkSize;

    CompressionType(int flags, int blockSize, long maxChunkSize) {
        this.flags = flags;
        this.blockSize = blockSize;
        this.maxChunkSize = maxChunkSize;
    }

    /**
     * Called once per chunk; closing the returned stream must push all of that chunk's bytes into
     * out, since the chunk length is read from the counter right after the close.
     */
    public abstract OutputStream wrap(OutputStream out) throws IOException;

    public int getFlags() {
        return flags;
    }

    public int getBlockSize() {
        return blockSize;
    }

    /**
     * Maximum number of uncompressed bytes written to a single chunk.
     */
    public long getMaxChunkSize() {
        return maxChunkSize;
    }

    /**
     * Checks if compression is disabled
     * @return true if no compression
     */
    public boolean isNone() {
        return this == NONE;
    }
}
