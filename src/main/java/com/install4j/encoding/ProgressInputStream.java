package com.install4j.encoding;

import com.welneria.internal.io.FileUtils.ProgressListener;
import com.install4j.archive.CancelException;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Passes every byte read or skipped to the listener. An interrupted listener stops the read with
 * CancelException.
 */
public class ProgressInputStream extends FilterInputStream {
    private final ProgressListener listener;

    public ProgressInputStream(InputStream in, ProgressListener listener) {
        super(in);
        this.listener = listener;
    }

    @Override
    public int read() throws IOException {
        int result = super.read();
        // End of stream (-1) is not reported, so the listener never gets a negative count.
        if (result != -1)
            reportProgress(1);
        return result;
    }

    @Override
    public int read(@NotNull byte[] b) throws IOException {
        int result = super.read(b);
        if (result != -1)
            reportProgress(result);
        return result;
    }

    @Override
    public int read(@NotNull byte[] b, int off, int len) throws IOException {
        int result = super.read(b, off, len);
        if (result != -1)
            reportProgress(result);
        return result;
    }

    @Override
    public long skip(long n) throws IOException {
        long result = super.skip(n);
        // Skipped bytes count as progress as well; a skip of 0 is still reported.
        reportProgress(result);
        return result;
    }

    /**
     * InterruptedException is checked and cannot pass through the InputStream methods, so it is
     * rethrown as an unchecked exception.
     */
    private void reportProgress(long bytesRead) {
        try {
            listener.progressPerformed(bytesRead);
        } catch (InterruptedException e) {
            throw new CancelException();
        }
    }
}
