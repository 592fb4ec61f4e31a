package com.welneria.ssh.config;

/**
 * An SSH Tunnel Target.  Represents the remote to which an ssh connection is made
 */
public interface SshTunnelTarget {

    /**
     * Type of remote - ssh or direct
     *
     * @return the remote type
     */
    RemoteType getType();

    /**
     * Type decides whether getConfig is meaningful. Per the doc above, it applies only to SSH
     * remotes.
     */
    void setType(RemoteType type);

    /**
     * Host Name of the remote
     *
     * @return the host name
     */
    String getHost();

    void setHost(String host);

    /**
     * Port for the remote
     *
     * @return the port number
     */
    int getPort();

    /**
     * Port number of the remote host.
     */
    void setPort(int port);

    /**
     * Connection configuration for SSH Remote
     *
     * @return configuration
     */
    SshConnectionConfig getConfig();

    /**
     * Connection settings used when the type is SSH.
     */
    void setConfig(SshConnectionConfig con);

}
