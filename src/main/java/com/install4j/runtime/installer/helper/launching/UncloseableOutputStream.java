package com.install4j.runtime.installer.helper.launching;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Passes all output to the underlying stream but only flushes it on close, so that a wrapping stream
 * can be closed while the underlying stream stays open.
 */
public class UncloseableOutputStream extends FilterOutputStream {

    public UncloseableOutputStream(OutputStream out) {
        super(out);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }

    @Override
    public void close() throws IOException {
        flush();
    }
}
