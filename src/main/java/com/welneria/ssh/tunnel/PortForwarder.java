/*
 * Forwards exactly one local TCP connection over an SSH direct-tcpip channel. acceptConnection
 * blocks on the server socket, and forwardConnection then opens a channel on the parent connection
 * to the target in Parameters and starts it to copy data between socket and channel. When the
 * server refuses the open as administratively prohibited, the owning tunnel's listenAll flag is
 * switched on.
 */
package com.welneria.ssh.tunnel;

import com.hierynomus.sshj.backport.Sockets;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import net.schmizz.sshj.common.IOUtils;
import net.schmizz.sshj.connection.Connection;
import net.schmizz.sshj.connection.channel.OpenFailException;
import net.schmizz.sshj.connection.channel.direct.LocalPortForwarder;
import net.schmizz.sshj.connection.channel.direct.Parameters;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A direct-tcpip local port forwarder. Accepts a single connection on the given server socket and forwards it.
 */
public class PortForwarder {
    private final Logger log = LoggerFactory.getLogger(LocalPortForwarder.class);
    private final Connection connection;
    private final Parameters parameters;
    private final ServerSocket serverSocket;
    private final SshTunnel tunnel;

    /**
     * Construct a local port forwarder forwarding connections to the provided parameters.
     *
     * @param conn parent connection
     * @param params where connections are being forwarded
     */
    public PortForwarder(Connection conn, Parameters params, ServerSocket serverSocket, SshTunnel tunnel) {
        connection = conn;
        parameters = params;
        this.serverSocket = serverSocket;
        this.tunnel = tunnel;
    }

    private void forwardConnection(final Socket socket)
        throws IOException {
        final ForwardChannel channel = new ForwardChannel(connection, socket, parameters);
        try {
            channel.open();
            channel.start();
        } catch (OpenFailException exc) {
            // On failure both the channel and the accepted socket are closed before rethrowing, so
            // the local client sees its connection drop.
            IOUtils.closeQuietly(channel, Sockets.asCloseable(socket));
            // An administrative refusal is recorded on the tunnel, and the exception is still
            // rethrown.
            if (exc.getReason() == OpenFailException.Reason.ADMINISTRATIVELY_PROHIBITED) {
                tunnel.setListenAll(true);
            }

            throw exc;
        } catch (IOException exc) {
            IOUtils.closeQuietly(channel, Sockets.asCloseable(socket));
            throw exc;
        }
    }

    /**
     * Accepts a single connection and forwards it.
     *
     * @throws IOException
     */
    public void acceptConnection() throws IOException {
        log.info("Listening on {}",
            serverSocket.getLocalSocketAddress());
        // Blocks until one client connects; no further connections are accepted here, and
        // SshTunnel closes the server socket once this method returns.
        Socket socket = serverSocket.accept();
        log.debug("Got connection from {}",
            socket.getRemoteSocketAddress());
        forwardConnection(socket);
        log.debug("Interrupted!");
    }

    public static class ForwardChannel extends LocalPortForwarder.ForwardedChannel {

        public ForwardChannel(Connection conn, Socket sock, Parameters params) {
            super(conn, sock, params);
        }

        @Override
        public void start()
            throws IOException {
            super.start();
        }
    }
}
