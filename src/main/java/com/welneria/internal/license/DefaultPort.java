/*
 * SSH connection settings whose default port is 11862, the same port the floating license panel
 * uses.
 */
package com.welneria.internal.license;

import com.welneria.ssh.config.SshConnectionConfig;

public class DefaultPort extends SshConnectionConfig {

    public static final int defaultPort = 11862;

    @Override
    protected int getDefaultPort() {
        return defaultPort;
    }
}
