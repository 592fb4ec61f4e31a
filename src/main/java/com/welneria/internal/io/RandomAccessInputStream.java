/*
 * Exposes a RandomAccessFile as an InputStream: reads start at and advance the file's current
 * pointer, and -1 signals end of file.
 */
package com.welneria.internal.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.jetbrains.annotations.NotNull;

public class RandomAccessInputStream extends InputStream {

    private RandomAccessFile raFile = null;

    public RandomAccessInputStream(RandomAccessFile raFile) {
        this.raFile = raFile;
    }

    @Override
    public int read() throws IOException {
        return raFile.read();
    }

    @Override
    public int read(@NotNull byte[] bytes, int off, int len) throws IOException {
        return raFile.read(bytes, off, len);
    }

    @Override
    public void close() throws IOException {
        // Closing the stream also closes the wrapped RandomAccessFile.
        raFile.close();
    }
}
