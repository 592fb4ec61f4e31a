package com.install4j.runtime.installer.platform.unix;

/**
 * A systemd unit file for a service launcher. The launcher script is started with "start" and
 * stopped with "stop" and forks the service process.
 */
public class ServiceFile extends UnixConfigFile {

    public static final String UNIT_SECTION = "Unit";
    public static final String SERVICE_SECTION = "Service";
    public static final String INSTALL_SECTION = "Install";

    /**
     * Creates a service file without the standard entries, for additional entries only.
     */
    public ServiceFile() {
    }

    /**
     * @param command the quoted command of the launcher script
     * @param description the description of the service
     * @param useEnvironmentPaths whether the service gets the PATH of the environment in which the
     *                            file is written, which systemd versions after 239 accept
     */
    public ServiceFile(String command, String description, boolean useEnvironmentPaths) {
        add(UNIT_SECTION, "Description", description);
        add(UNIT_SECTION, "After", "network.target");
        add(SERVICE_SECTION, "Type", "forking");
        add(SERVICE_SECTION, "ExecStart", command + " start");
        add(SERVICE_SECTION, "ExecStop", command + " stop");
        if (useEnvironmentPaths) {
            add(SERVICE_SECTION, "Environment", "\"PATH=$PATH\"");
        }
        add(INSTALL_SECTION, "WantedBy", "multi-user.target");
    }

    @Override
    protected String[] getSectionNames() {
        return new String[] {UNIT_SECTION, SERVICE_SECTION, INSTALL_SECTION};
    }

    @Override
    protected String getMainSection() {
        return SERVICE_SECTION;
    }
}
