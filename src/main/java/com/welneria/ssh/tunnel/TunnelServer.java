/*
 * Base for a local port server. start runs the onStart hook, opens a listening socket through
 * openServerSocket and caches its port until stop resets it. The default socket pipes one accepted
 * connection to streams from a StreamOpener, and subclasses such as SshTunnel override both hooks.
 * connectionLatch is replaced for each forwarded connection and released when it ends, and
 * awaitConnection waits on it.
 */
package com.welneria.ssh.tunnel;

import com.welneria.ssh.transport.tunnel.net.LocalServerSocketFactory;
import com.welneria.ssh.transport.tunnel.net.TunnelSocketFactory;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import net.schmizz.sshj.common.SSHException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TunnelServer implements Closeable {
    public static final String LOOPBACK_HOST = InetAddress.getLoopbackAddress().getHostAddress();
    public static final TunnelSocketFactory SSH_TUNNEL = new TunnelSocketFactory();
    static final LocalServerSocketFactory SOCKET_FACTORY = new LocalServerSocketFactory();

    /**
     * Set by stop; after its connection ends, the pipe task closes the whole server only when no
     * stop was requested.
     */
    private volatile boolean stopRequested;

    protected volatile CountDownLatch connectionLatch;

    protected int port;
    @Nullable protected StreamOpener streamOpener;

    private boolean closed = true;
    /**
     * -1 means no socket is open, so the next start opens one; otherwise start returns this cached
     * port.
     */
    private int localPort = -1;

    public TunnelServer(int port) {
        this.port = port;
    }

    public synchronized boolean isRunning() {
        return stopRequested && getPort() > 0;
    }

    public synchronized void stop() {
        stopRequested = true;
        localPort = -1;
    }

    /**
     * Starts the server and returns the local port the server is listening on.
     */
    public synchronized int start() throws IOException, SshTunnel.AuthException {
        closed = false;
        stopRequested = false;

        // A repeated start with a socket already open returns the same port without calling
        // onStart again.
        if (localPort == -1) {
            onStart();

            ServerSocket serverSocket = null;
            try {
                serverSocket = openServerSocket();
                localPort = serverSocket.getLocalPort();
            } catch (IOException | RuntimeException e) {
                // A failure closes the server before rethrowing, so it is left marked closed.
                try {
                    close();
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }

                throw e;
            }
        }

        return localPort;
    }

    protected ServerSocket openServerSocket() throws IOException {
        StreamOpener opener = streamOpener;
        if (opener == null) {
            throw new NullPointerException();
        }

        return listen(opener, port);
    }

    protected void onStart() throws IOException {
    }

    /**
     * Opens a local server socket and, in the background, accepts a single connection on it and
     * pipes its data to and from the streams supplied by the opener.
     *
     * @return a server socket listening on a local port
     * @throws IOException on failure to create server socket
     */
    private ServerSocket listen(StreamOpener opener, final int port) throws IOException {
        final ServerSocket socket = SOCKET_FACTORY.createServerSocket();

        // latch is counted down once the accept task is running; the caller waits at most 10
        // seconds for it and returns the socket either way.
        final CountDownLatch latch = new CountDownLatch(1);
        final ExecutorService executor = Executors.newCachedThreadPool();
        final ExecutorCompletionService<Void> completion = new ExecutorCompletionService<>(executor);

        completion.submit(() -> {
            Socket clientSocket = null;
            CountDownLatch connectionLatch = new CountDownLatch(1);
            try {
                latch.countDown();
                clientSocket = socket.accept();

                try (TunnelStreams streams = opener.openStreams(port)) {
                    // Published only after the streams open, so awaitConnection called before then
                    // waits on the earlier latch, or returns at once if none was set.
                    TunnelServer.this.connectionLatch = connectionLatch;

                    final InputStream socketIn = clientSocket.getInputStream();
                    completion.submit(() -> {
                        pipe(socketIn, streams.getOutputStream());
                        return null;
                    });

                    final OutputStream socketOut = clientSocket.getOutputStream();
                    completion.submit(() -> {
                        pipe(streams.getInputStream(), socketOut);
                        return null;
                    });

                    // Waits for whichever copy direction ends first. The tunnel streams and then
                    // the client socket are closed, which stops the other direction as well.
                    completion.take().get(); // This will throw an ExecutionException if a stream copier fails
                }
            } catch (Throwable e) {
                Throwable cause = e;
                // Copier failures arrive wrapped in ExecutionException and are unwrapped;
                // SSHException causes are not printed, while any other error is.
                if (cause instanceof ExecutionException) cause = cause.getCause();
                if (!(cause instanceof SSHException)) cause.printStackTrace();
            } finally {
                try {
                    if (clientSocket != null) clientSocket.close();
                    // Unless stop was called, the end of the connection also marks the whole
                    // server closed.
                    if (!stopRequested) TunnelServer.this.close();
                    socket.close();
                    executor.shutdown();
                } finally {
                    // Released even if cleanup throws, so awaitConnection returns once the
                    // connection has ended.
                    connectionLatch.countDown();
                }
            }

            return null;
        });

        try {
            // Wait for the server socket to be ready before returning it.
            latch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return socket;
    }

    public void awaitConnection() {
        CountDownLatch latch = connectionLatch;
        if (latch == null) return;

        try {
            // Waits up to 20 seconds for the current connection to end, and returns at once if no
            // latch was ever published.
            latch.await(20, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setStreamOpener(@Nullable StreamOpener streamOpener) {
        this.streamOpener = streamOpener;
    }

    @Override
    public synchronized void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    private static void pipe(InputStream in, OutputStream out) throws IOException {
        // Copies in 256 KiB chunks and flushes after each write, so partial data reaches the peer
        // without waiting for the buffer to fill; it returns at end of stream and passes IO errors
        // up.
        byte[] buf = new byte[256 * 1024];
        int read;
        while ((read = in.read(buf)) != -1) {
            out.write(buf, 0, read);
            out.flush();
        }
    }

    public interface StreamOpener {
        @NotNull
        TunnelStreams openStreams(int port) throws Exception;
    }

    public interface TunnelStreams extends Closeable {
        InputStream getInputStream();
        OutputStream getOutputStream();
    }
}
