/*
 * SocketImpl that reads and writes a PipePair in place of a network connection. An impl built with
 * a pair (the accept side) uses side A. A default impl gets its pair at connect time by looking up
 * the server socket registered under the port and taking the pair it offers, and then uses side B.
 * Because both ends share one pair, closing either end closes the streams of both. Options,
 * binding, listening and accepting do nothing.
 */
package com.welneria.pipe;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketImpl;

public class PipeSocketImpl extends SocketImpl {
    /**
     * Stays null until connect succeeds on a client-side impl; it is set from the constructor on
     * the accept side.
     */
    private PipePair pipe;

    //true for accepted and manually provided sockets, which is the pair's "A" side
    private boolean localSide;

    public PipeSocketImpl() {
    }

    public PipeSocketImpl(PipePair pipe) {
        this.pipe = pipe;
        this.localSide = true;
    }

    @Override
    protected void create(boolean b) throws IOException {
    }

    @Override
    protected void connect(String host, int port) throws IOException {
        connectToPipe(port);
    }

    /**
     * Synchronized with the stream getters, so they see the pipe once it is set.
     */
    private synchronized void connectToPipe(int port) throws IOException {
        // On the accept side the pipe was passed in, so connect does no lookup.
        if (pipe == null) { // not already provided
            PipeServerSocket serverSocket = PipeServerSocketFactory.lookup(port);
            if (serverSocket == null) {
                throw new IOException("pipe " + port + " not bound");
            } else {
                // Blocks until a matching accept offers a pair; localSide stays false, so this end
                // uses side B.
                pipe = serverSocket.takePipe();
            }
        }
    }

    @Override
    protected void connect(InetAddress address, int port) throws IOException {
        connectToPipe(port);
    }

    @Override
    protected void connect(SocketAddress address, int timeout) throws IOException {
        // Only InetSocketAddress is accepted, the host part and the timeout are ignored, and the
        // port picks the server.
        if (address instanceof InetSocketAddress inet) {
            connectToPipe(inet.getPort());
        } else {
            throw new IOException("unknown address " + address);
        }
    }

    @Override
    protected void bind(InetAddress host, int port) throws IOException {
    }

    @Override
    protected void listen(int backlog) throws IOException {
    }

    @Override
    protected void accept(SocketImpl s) throws IOException {
    }

    @Override
    synchronized protected InputStream getInputStream() throws IOException {
        // Before connect this returns null, not an exception.
        if (pipe != null) {
            return pipe.getInputStream(localSide);
        } else {
            return null;
        }
    }

    @Override
    synchronized protected OutputStream getOutputStream() throws IOException {
        if (pipe != null) {
            return pipe.getOutputStream(localSide);
        } else {
            return null;
        }
    }

    @Override
    protected int available() throws IOException {
        var in = getInputStream();
        // Reports 0 while unconnected; otherwise it reports what the piped input stream says.
        return in == null ? 0 : in.available();
    }

    @Override
    protected void close() throws IOException {
        // a socket whose connect failed has no pipe
        if (pipe != null) {
            // Closes all four streams of the shared pair, so the peer's reads and writes fail from
            // now on.
            pipe.close();
        }
    }

    @Override
    protected void sendUrgentData(int data) throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setOption(int optID, Object value) throws SocketException {
    }

    @Override
    public Object getOption(int optID) throws SocketException {
        return null;
    }
}
