/*
 * Holds a host and a port for a connection wait as string bean properties, on top of the
 * superclass's settings.
 */
package com.install4j.runtime.beans.actions.net;

/**
 * Waits until a server accepts connections on a port.
 */
public class WaitForSocketAction extends AbstractWaitForConnectionAction {

    private String host = "localhost";
    /**
     * Kept as text rather than an int, so it can hold any string; empty by default.
     */
    private String port = "";

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }
}
