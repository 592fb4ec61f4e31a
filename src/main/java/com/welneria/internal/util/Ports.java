/*
 * Finds free TCP ports by briefly binding a server socket and closing it again, so a returned port
 * is not held for the caller.
 */
package com.welneria.internal.util;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

public class Ports {

    /**
     * Port 0 asks the operating system for any free ephemeral port.
     */
    public static synchronized int freePort() {
        return probePort(0);
    }

    public static boolean isPortAvailable(int port) {
        return probePort(port) != -1;
    }

    // Returns the actual port number bound to, or -1 if unavailable
    private static int probePort(int port) {
        ServerSocket serverSocket = null;
        try {
            if (NetworkSettings.isLoopbackForced() || NetworkSettings.isLoopbackDefault()) {
                serverSocket = new ServerSocket();
                serverSocket.bind(new InetSocketAddress("127.0.0.1", port));
                serverSocket.setReuseAddress(true);
                return serverSocket.getLocalPort();
            } else {
                // Bind in the constructor
                serverSocket = new ServerSocket(port);
                serverSocket.setReuseAddress(true);
                return serverSocket.getLocalPort();
            }
        } catch (IOException e) {
            // Any bind failure, such as a port already in use, maps to -1.
            return -1;
        } finally {
            if (serverSocket != null) {
                try {
                    serverSocket.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
        }
    }

}
