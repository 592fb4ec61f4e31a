/*
 * A Socket whose transport is a PipeSocketImpl over an in-memory PipePair. getOutputStream keeps
 * Socket's closed, not-connected and output-shutdown checks, but returns one cached wrapper per
 * socket. Closing that wrapper closes the whole socket, which in turn closes the pair.
 */
package com.welneria.pipe;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.annotations.NotNull;

public class PipeSocket extends Socket {
    /**
     * Holds the single output wrapper; it is set at most once, through compareAndSet.
     */
    private final AtomicReference<OutputStream> outputWrapper = new AtomicReference<>();
    private final PipeSocketImpl pipeImpl;

    public PipeSocket() throws SocketException {
        this(new PipeSocketImpl());
    }

    public PipeSocket(PipePair pipe) throws SocketException {
        this(new PipeSocketImpl(pipe));
    }

    /**
     * The impl is kept in a field as well because Socket does not hand it back, and
     * getOutputStream needs its pipe stream.
     */
    public PipeSocket(PipeSocketImpl impl) throws SocketException {
        super(impl);
        this.pipeImpl = impl;
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        if (isClosed()) {
            throw new SocketException("Socket is closed");
        }
        if (!isConnected()) {
            throw new SocketException("Socket is not connected");
        }
        if (isOutputShutdown()) {
            throw new SocketException("Socket output is shutdown");
        }
        var outputStream = outputWrapper.get();
        if (outputStream != null) {
            return outputStream;
        }
        // The impl returns null before a pipe exists, but the isConnected check above means
        // connect has run by this point.
        outputStream = new SocketOutputStream(this, pipeImpl.getOutputStream());
        // Two threads may both build a wrapper; only the first one is stored, and the other thread
        // returns the stored one, so every caller sees the same object.
        if (outputWrapper.compareAndSet(null, outputStream)) {
            return outputStream;
        } else {
            return outputWrapper.get();
        }
    }

    /**
     * Passes writes and flushes to the pipe stream unchanged; only close is redirected, to the
     * owning socket.
     */
    private static class SocketOutputStream extends OutputStream {
        private final Socket socket;
        private final OutputStream delegate;

        SocketOutputStream(Socket socket, OutputStream delegate) {
            this.socket = socket;
            this.delegate = delegate;
        }

        @Override
        public void write(int b) throws IOException {
            delegate.write(b);
        }

        @Override
        public void write(@NotNull byte[] bytes, int off, int len) throws IOException {
            delegate.write(bytes, off, len);
        }

        @Override
        public void flush() throws IOException {
            delegate.flush();
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }
}
