package com.welneria.internal.io;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketAddress;

import javax.net.SocketFactory;

/**
 * A class that returns sockets that are connected via the specified SOCKS proxy.
 */
public class SocksSocketFactory extends SocketFactory {

    private final Proxy proxyInfo;

    /**
     * Create a new socket factory for given SOCKS proxy.
     * @param proxySocketAddress socket address of the SOCKS proxy.
     */
    public SocksSocketFactory(SocketAddress proxySocketAddress) {
        // Every socket made by this factory routes through this one SOCKS proxy.
        proxyInfo = new Proxy(Proxy.Type.SOCKS, proxySocketAddress);
    }

    /**
     * Creates a socket that is connected to the host and port via the SOCKS proxy.
     * {@inheritDoc}
     */
    @Override
    public Socket createSocket(String host, int port) throws IOException {
        // Sockets are created unconnected through the proxy, then connected so the proxy performs
        // the handshake.
        return connect(createSocket(), host, port);
    }

    /**
     * Creates a socket that is connected to the host and port via the SOCKS proxy.
     * {@inheritDoc}
     */
    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return connect(createBoundSocket(localHost, localPort), host, port);
    }

    /**
     * Creates a socket that is connected to the host and port via the SOCKS proxy.
     * {@inheritDoc}
     */
    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return connect(createSocket(), host, port);
    }

    /**
     * Creates a socket that is connected to the host and port via the SOCKS proxy.
     * {@inheritDoc}
     */
    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return connect(createBoundSocket(localAddress, localPort), address, port);
    }

    /**
     * Creates a socket that will be connected via the SOCKS proxy.
     * {@inheritDoc}
     */
    @Override
    public Socket createSocket() throws IOException {
        return new Socket(proxyInfo);
    }

    /**
     * Binding must precede connect, since a connected socket can no longer choose its local
     * address.
     */
    private Socket createBoundSocket(InetAddress localHost, int localPort) throws IOException {
        Socket socket = createSocket();
        socket.bind(new InetSocketAddress(localHost, localPort));
        return socket;
    }

    private static Socket connect(Socket socket, InetAddress host, int port) throws IOException {
        // A null address leaves the socket unconnected rather than failing.
        if (host != null) {
            socket.connect(new InetSocketAddress(host, port));
        }
        return socket;
    }

    private static Socket connect(Socket socket, String host, int port) throws IOException {
        // A null host name falls back to the loopback address, unlike the InetAddress overload.
        socket.connect(host != null ?
                new InetSocketAddress(host, port) :
                new InetSocketAddress(InetAddress.getByName(null), port));
        return socket;
    }
}
