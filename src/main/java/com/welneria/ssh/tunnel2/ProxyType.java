package com.welneria.ssh.tunnel2;

import com.welneria.internal.annotations.Localized;
import com.welneria.ssh.config.SshMessages;

/**
 * The kind of server that a host and port field refer to; it supplies the messages shown when the
 * fields are not valid.
 */
public enum ProxyType {
    GENERIC(SshMessages.message("enter.host.name.alert"), SshMessages.message("enter.port.value.alert"));

    @Localized
    private final String hostMessage;
    @Localized
    private final String portMessage;

    ProxyType(@Localized String hostMessage, @Localized String portMessage) {
        this.hostMessage = hostMessage;
        this.portMessage = portMessage;
    }

    /**
     * Shown when the host is missing or contains white space.
     */
    public @Localized String getHostMessage() {
        return hostMessage;
    }

    /**
     * Shown when the port is not a number from 1 to 65535.
     */
    public @Localized String getPortMessage() {
        return portMessage;
    }
}
