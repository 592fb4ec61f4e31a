package com.install4j.runtime.util;

import java.io.File;
import java.io.IOException;
import java.io.EOFException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Reading and writing of whole buffers through file channels.
 */
public class BinaryUtil {

    /**
     * Reads from the channel until the buffer is full.
     *
     * @throws EOFException if the channel ends before the buffer is full
     */
    public static void readFully(FileChannel channel, ByteBuffer buffer) throws IOException {
        while (buffer.hasRemaining()) {
            if (channel.read(buffer) < 0) {
                throw new EOFException();
            }
        }
    }

    /**
     * Writes all remaining bytes of the buffer to the channel.
     */
    public static void writeFully(FileChannel channel, ByteBuffer buffer) throws IOException {
        while (buffer.hasRemaining()) {
            channel.write(buffer);
        }
    }

    /**
     * Reads the whole file into a buffer, positioned at its start.
     */
    public static ByteBuffer readToBuffer(File file) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r"); FileChannel channel = raf.getChannel()) {
            long size = channel.size();
            if (size > Integer.MAX_VALUE) {
                throw new IOException("File too large: " + file);
            }
            ByteBuffer buffer = ByteBuffer.allocate((int) size);
            readFully(channel, buffer);
            buffer.flip();
            return buffer;
        }
    }

    private BinaryUtil() {
    }
}
