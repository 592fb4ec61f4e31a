package com.welneria.ssh.transport.tunnel.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * Creates the server sockets that tunnels listen on: bound to the loopback address only, on a port
 * chosen by the system, so that no other machine can connect.
 */
public class LocalServerSocketFactory {

    private static final int BACKLOG = 50;

    public ServerSocket createServerSocket() throws IOException {
        return new ServerSocket(0, BACKLOG, InetAddress.getLoopbackAddress());
    }
}
