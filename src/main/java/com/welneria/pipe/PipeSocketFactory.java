/*
 * Client-side socket factory that makes PipeSocket instances. The host-and-port variants connect
 * at once, and only the port matters, because connecting looks the server up by port alone. Local
 * address and port arguments are ignored.
 */
package com.welneria.pipe;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.SocketFactory;

public class PipeSocketFactory extends SocketFactory {
    @Override
    public Socket createSocket(String host, int port) throws IOException {
        var socket = new PipeSocket();
        // Blocks until an accept on the matching PipeServerSocket hands over a pair; it fails if
        // no server is registered under the port.
        socket.connect(new InetSocketAddress(host, port));
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress inetAddress, int i1) throws IOException {
        return createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        var socket = new PipeSocket();
        socket.connect(new InetSocketAddress(host, port));
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress host, int port, InetAddress inetAddress1, int i1) throws IOException {
        return createSocket(host, port);
    }

    @Override
    public Socket createSocket() throws IOException {
        // Returned unconnected, so the caller must call connect before using its streams.
        return new PipeSocket();
    }
}
