/*
 * Creates PipeServerSocket instances under sequential port numbers and keeps a static registry by
 * port, so client sockets can find the server they connect to. Each createServerSocket overload
 * ignores the requested port, backlog and address and always allocates the next number. All
 * registry access goes through static synchronized methods that share the class lock.
 */
package com.welneria.pipe;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import javax.net.ServerSocketFactory;

public class PipeServerSocketFactory extends ServerSocketFactory {
    /**
     * Counter for the next port; the first allocation gets 1000 and it is never reused.
     */
    private static int nextPort = 1_000;
    private static Map<Integer, PipeServerSocket> pipesByPort = new HashMap<>();

    public PipeServerSocketFactory() {
    }

    public static synchronized void unregister(int port) {
        pipesByPort.remove(port);
    }

    public static synchronized PipeServerSocket lookup(int port) {
        return pipesByPort.get(port);
    }

    private static synchronized ServerSocket allocate() throws IOException {
        // Post-increment: with nextPort at 1000 this socket gets 1000 and the next call gets 1001.
        int port = nextPort++;
        var socket = new PipeServerSocket(port);
        pipesByPort.put(port, socket);
        return socket;
    }

    @Override
    public ServerSocket createServerSocket() throws IOException {
        return allocate();
    }

    @Override
    public ServerSocket createServerSocket(int i) throws IOException {
        return createServerSocket();
    }

    @Override
    public ServerSocket createServerSocket(int i, int i1) throws IOException {
        return createServerSocket();
    }

    @Override
    public ServerSocket createServerSocket(int i, int i1, InetAddress inetAddress) throws IOException {
        return createServerSocket();
    }
}
