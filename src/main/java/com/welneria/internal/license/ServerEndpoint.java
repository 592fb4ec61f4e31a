/*
 * An immutable host and port pair for a floating license server. Equality and hash code both use
 * the host and the port, so two endpoints with the same values are interchangeable as map keys or
 * set members.
 */
package com.welneria.internal.license;

import java.util.Objects;

/**
 * Host and port of a floating license server.
 */
public final class ServerEndpoint {

    private final String host;
    private final int port;

    public ServerEndpoint(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ServerEndpoint)) {
            return false;
        }
        ServerEndpoint other = (ServerEndpoint) o;
        // Objects.equals lets two endpoints with null hosts compare equal when their ports match.
        return port == other.port && Objects.equals(host, other.host);
    }

    @Override
    public int hashCode() {
        return Objects.hash(host, port);
    }

    /**
     * In the form "host:port".
     */
    @Override
    public String toString() {
        return host + ":" + port;
    }
}
