/*
 * In-process server socket identified only by a port number, with no network under it. accept
 * builds a fresh PipePair, wraps its A side in a PipeSocket and hands the pair through a
 * SynchronousQueue to a client thread blocked in takePipe, so both calls return only once a client
 * and an acceptor meet. Both loops wait in one-second slices and re-check the closed flag each
 * time, so close is noticed within about a second. close also removes the socket from the
 * PipeServerSocketFactory registry. Binding, timeout, buffer and address methods do nothing or
 * return fixed values.
 */
package com.welneria.pipe;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.channels.ServerSocketChannel;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;

class PipeServerSocket extends ServerSocket {
    private final int port;
    /**
     * stateLock guards closed, acceptLock lets one accept run at a time, and pollLock lets one
     * takePipe run at a time, so each side has at most one waiter on the queue.
     */
    private final Object stateLock = new Object();
    private final Object acceptLock = new Object();
    private final Object pollLock = new Object();

    private boolean closed;
    /**
     * A SynchronousQueue holds nothing: an offer succeeds only while a takePipe call is polling at
     * the same moment.
     */
    private final SynchronousQueue<PipePair> pending = new SynchronousQueue<>();

    PipeServerSocket(int portNumber) throws IOException {
        port = portNumber;
    }

    @Override
    public int getLocalPort() {
        return port;
    }

    @Override
    public InetAddress getInetAddress() {
        return null;
    }

    @Override
    public SocketAddress getLocalSocketAddress() {
        return null;
    }

    @Override
    public boolean isBound() {
        return true;
    }

    @Override
    public boolean isClosed() {
        synchronized (stateLock) {
            return closed;
        }
    }

    @Override
    public void close() throws IOException {
        // The check makes repeated close calls harmless; only the first one unregisters.
        synchronized (stateLock) {
            if (!closed) {
                closed = true;
                // After this, a client lookup of this port finds nothing and connect fails with
                // "not bound".
                PipeServerSocketFactory.unregister(port);
            }
        }
    }

    @Override
    public Socket accept() throws IOException {
        synchronized (acceptLock) {
            PipePair pipe = new PipePair();
            var socket = new PipeSocket(pipe);
            while (!isClosed()) {
                try {
                    // A false result means no client polled within the second; the loop then
                    // re-checks closed and offers the same pair again.
                    if (pending.offer(pipe, 1, TimeUnit.SECONDS)) {
                        // The impl already holds the pipe, so this connect only marks the socket
                        // as connected; the host name is never used.
                        socket.connect(new InetSocketAddress("localhost", port));
                        return socket;
                    }
                } catch (InterruptedException ex) {
                    // Interruption ends the wait and surfaces as an IOException to the caller.
                    throw new IOException(ex);
                }
            }
            throw new IOException("closed");
        }
    }

    public PipePair takePipe() throws IOException {
        synchronized (pollLock) {
            // Called from the client side in PipeSocketImpl.connectToPipe; it blocks until an
            // accept offers a pair or the socket is closed.
            while (!isClosed()) {
                try {
                    var pipe = pending.poll(1, TimeUnit.SECONDS);
                    if (pipe != null) {
                        return pipe;
                    }
                } catch (InterruptedException ex) {
                    throw new IOException(ex);
                }
            }
            throw new IOException("closed");
        }
    }

    @Override // dummy
    public void bind(SocketAddress socketAddress, int i) throws IOException {
    }

    @Override // dummy
    public void bind(SocketAddress socketAddress) throws IOException {
    }

    @Override // dummy
    public ServerSocketChannel getChannel() {
        return null;
    }

    @Override // dummy
    synchronized public void setSoTimeout(int i) throws SocketException {
    }

    @Override // dummy
    synchronized public int getSoTimeout() throws IOException {
        return 0;
    }

    @Override // dummy
    public void setReuseAddress(boolean b) throws SocketException {
    }

    @Override // dummy
    public boolean getReuseAddress() throws SocketException {
        return true;
    }

    @Override // dummy
    synchronized public void setReceiveBufferSize(int i) throws SocketException {
    }

    @Override // dummy
    synchronized public int getReceiveBufferSize() throws SocketException {
        return 0;
    }

    @Override // dummy
    public void setPerformancePreferences(int i, int i1, int i2) {
    }

    @Override
    public String toString() {
        synchronized (stateLock) {
            return "PipeServerSocket{" +
                    "id=" + port +
                    ", closed=" + closed +
                    '}';
        }
    }
}
