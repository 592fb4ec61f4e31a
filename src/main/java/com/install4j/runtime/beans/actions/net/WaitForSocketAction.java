package com.install4j.runtime.beans.actions.net;

import com.install4j.api.context.Context;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Waits until a server accepts connections on a port.
 */
public class WaitForSocketAction extends AbstractWaitForConnectionAction {

    private String host = "localhost";
    private String port = "";

    @Override
    protected boolean isAvailable(Context context) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, Integer.parseInt(port.trim())), 5000);
            return true;
        } catch (IOException | NumberFormatException e) {
            return false;
        }
    }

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
