/*
 * Holds the settings of one SSH server in a tunnel chain: host, port, user, authentication type
 * and key file. Each setter fires a change with the old and new value before storing it. writeXml
 * and readXml map the fields to XML under fixed keys, and getPersistenceMode checks the fields in
 * a set order before deferring to the base class.
 */
package com.welneria.ssh.config;

import com.welneria.internal.util.PersistenceMode;
import com.welneria.internal.util.XmlSettingsBase;

import java.io.File;
import java.util.Objects;

import org.jdom2.Element;

/**
 * A server for an SSH tunnel
 */
public class SshHost extends XmlSettingsBase {

    /**
     * Standard SSH port. It is also the default that writeXml omits from the XML.
     */
    public static final int DEFAULT_PORT = 22;
    public static final String USER_NAME_KEY = "userName";
    public static final String AUTHENTICATION_KEY = "authentication";
    public static final String KEY_FILE_KEY = "keyFile";

    private static final String DEFAULT_HOST_NAME = "";
    private static final String DEFAULT_USER_NAME = "";
    private static final AuthenticationType DEFAULT_AUTHENTICATION = AuthenticationType.PASSWORD;
    private static final String DEFAULT_KEY_FILE = "";

    /**
     * The fields start at their defaults, which writeXml compares against.
     */
    private String hostName = DEFAULT_HOST_NAME;
    private int port = DEFAULT_PORT;
    private String userName = DEFAULT_USER_NAME;
    private AuthenticationType authentication = DEFAULT_AUTHENTICATION;
    private String keyFile = DEFAULT_KEY_FILE;

    /**
     * Looks for ~/.ssh/id_rsa, then ~/.ssh/id_dsa; the first that exists becomes keyFile and
     * switches authentication to PRIVATE_KEY. If neither exists, authentication becomes PASSWORD
     * and keyFile keeps its value. The fields are assigned directly, so no change is fired.
     */
    public void detectKeyFile() {

        File file = normalizePath("id_rsa");

        if (!file.exists()) file = normalizePath("id_dsa");

        if (file.exists()) {
            keyFile = file.getPath();
            authentication = AuthenticationType.PRIVATE_KEY;
        } else {
            authentication = AuthenticationType.PASSWORD;
        }

    }

    /**
     * Example: with user.home set to /home/u, "id_rsa" resolves to /home/u/.ssh/id_rsa.
     */
    private File normalizePath(String path) {

        return new File(
            System.getProperty("user.home"),
            ".ssh" + File.separator + path);

    }

    @Override
    public void writeXml(Element destination) {

        super.writeXml(destination);

        // The literal "hostName" and "port" keys must match those used in readXml and in the
        // setters.
        writeStringIfChanged(destination, "hostName", hostName, DEFAULT_HOST_NAME);
        writeIntIfChanged(destination, "port", port, DEFAULT_PORT);
        writeStringIfChanged(destination, USER_NAME_KEY, userName, DEFAULT_USER_NAME);
        writeEnumIfChanged(destination, AUTHENTICATION_KEY, authentication, DEFAULT_AUTHENTICATION);
        writeStringIfChanged(destination, KEY_FILE_KEY, keyFile, DEFAULT_KEY_FILE);

    }

    @Override
    public void readXml(Element source) {

        super.readXml(source);

        // The current field value is passed as the fallback for each key, so reading into a fresh
        // host starts from the defaults.
        hostName = readString(source, "hostName", hostName);
        port = readInt(source, "port", port);
        userName = readString(source, USER_NAME_KEY, userName);
        authentication = (AuthenticationType) readEnum(source, AUTHENTICATION_KEY, authentication);
        keyFile = readString(source, KEY_FILE_KEY, keyFile);

    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        fireStringChange("hostName", this.hostName, hostName);
        this.hostName = hostName;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        fireIntChange("port", this.port, port);
        this.port = port;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        fireStringChange(USER_NAME_KEY, this.userName, userName);
        this.userName = userName;
    }

    public AuthenticationType getAuthentication() {
        return authentication;
    }

    public void setAuthentication(AuthenticationType authentication) {
        fireChange(AUTHENTICATION_KEY, this.authentication, authentication);
        this.authentication = authentication;
    }

    public String getKeyFile() {
        return keyFile;
    }

    public void setKeyFile(String keyFile) {
        fireStringChange(KEY_FILE_KEY, this.keyFile, keyFile);
        this.keyFile = keyFile;
    }

    @Override
    public PersistenceMode getPersistenceMode() {

        // The checks run in this order, and the first failure returns its alert message together
        // with the key of the failing field. userName and hostName must be non-null, since isEmpty
        // is called on them.
        if (userName.isEmpty()) return new PersistenceMode(SshMessages.message("enter.user.name.alert"), USER_NAME_KEY);

        if (hostName.isEmpty()) return new PersistenceMode(SshMessages.message("enter.host.name.alert"), "hostName");

        // Accepts ports 1 through 65535; for example, 0 or 70000 returns the port alert.
        if (port <= 0 || port > 65535) return new PersistenceMode(SshMessages.message("enter.port.value.alert"), "port");

        // Only PRIVATE_KEY needs a key file; with PASSWORD the check passes and keyFile is not
        // examined.
        switch (authentication) {
            case PRIVATE_KEY:

                if (keyFile.isEmpty()) return new PersistenceMode(SshMessages.message("select.private.key.file.alert"), KEY_FILE_KEY);

                break;

            default:
                break;
        }

        // Reached only when every check above passes; the base class then decides.
        return super.getPersistenceMode();

    }

    /**
     * Compares every field and requires exactly the same class, and hashCode uses the same fields.
     * SshConnectionConfig's equals and hashCode include the hop list, so they depend on these two
     * methods.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SshHost sshHost = (SshHost) o;
        return port == sshHost.port &&
                Objects.equals(hostName, sshHost.hostName) &&
                Objects.equals(userName, sshHost.userName) &&
                authentication == sshHost.authentication &&
                Objects.equals(keyFile, sshHost.keyFile);
    }

    public int hashCode() {
        return Objects.hash(hostName, port, userName, authentication, keyFile);
    }

}
