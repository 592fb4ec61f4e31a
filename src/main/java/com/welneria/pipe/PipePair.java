/*
 * Two cross-connected in-memory byte pipes make one two-way channel: bytes written to one side's
 * output stream come out of the other side's input stream. The boolean passed to the getters picks
 * side A (true) or side B (false), and close shuts all four streams at once.
 */
package com.welneria.pipe;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

public class PipePair {
    private final PipedInputStream sideAIn;
    private final PipedOutputStream sideAOut = new PipedOutputStream();

    private final PipedInputStream sideBIn;
    private final PipedOutputStream sideBOut = new PipedOutputStream();

    public PipePair() throws IOException {
        // Output A feeds input B with a buffer of 1024 * 128 = 131072 bytes, while output B feeds
        // input A with the default PipedInputStream buffer.
        sideBIn = new PipedInputStream(sideAOut, 1024 * 128);
        sideAIn = new PipedInputStream(sideBOut);
    }

    public InputStream getInputStream(boolean sideA) {
        return sideA ? sideAIn : sideBIn;
    }

    public OutputStream getOutputStream(boolean sideA) {
        return sideA ? sideAOut : sideBOut;
    }

    public void close() throws IOException {
        sideAIn.close();
        sideAOut.close();
        sideBIn.close();
        sideBOut.close();
    }
}
