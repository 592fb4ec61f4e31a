/*
 * Exposes a RandomAccessFile as an OutputStream: each write lands at the file's current pointer,
 * overwriting or extending the file, and advances the pointer.
 */
package com.welneria.internal.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import org.jetbrains.annotations.NotNull;

public class RandomAccessOutputStream extends OutputStream {

    private RandomAccessFile raFile = null;

    public RandomAccessOutputStream(RandomAccessFile raFile) {
        this.raFile = raFile;
    }

    @Override
    public void write(@NotNull byte[] bytes, int off, int len) throws IOException {
        raFile.write(bytes, off, len);
    }

    @Override
    public void write(int b) throws IOException {
        raFile.write(b);
    }

    @Override
    public void close() throws IOException {
        // Closing the stream also closes the wrapped RandomAccessFile.
        raFile.close();
    }
}
