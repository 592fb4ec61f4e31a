/*
 * Abstract base for the SSH tunnel settings of a connection: an ordered list of hop hosts, a final
 * host name and port, a tunnel mode, and known-hosts verification settings. Subclasses provide the
 * default port and may override the label hooks that getDescription uses. appendSshElement and
 * loadFrom wrap writeXml and readXml in an "ssh" child element. Each setter fires a change with
 * the old and new value before it assigns the field.
 */
package com.welneria.ssh.config;

import com.welneria.internal.util.XmlSettingsBase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jdom2.Element;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public abstract class SshConnectionConfig extends XmlSettingsBase {

    public static final String LOCALHOST_ADDRESS = "127.0.0.1";

    private static final String SSH_ELEMENT_NAME = "ssh";
    private static final String ENTRY_ELEMENT_NAME = "entry";

    public static final String TUNNEL_MODE = "tunnelMode";
    public static final String HOST_NAME = "hostName";
    public static final String PORT = "port";

    private static final String VERIFY_HOSTS = "verifyHosts";
    private static final String KNOWN_HOSTS = "knownHosts";

    private static final TunnelMode DEFAULT_TUNNEL_MODE = TunnelMode.DIRECT;
    private static final String DEFAULT_HOST = LOCALHOST_ADDRESS;

    private List<SshHost> hops = new ArrayList<SshHost>();

    private TunnelMode tunnelMode = DEFAULT_TUNNEL_MODE;
    private String hostName = DEFAULT_HOST;
    /**
     * getDefaultPort runs during field initialization, before the subclass's own fields and
     * constructor body are set up, so implementations must not depend on subclass instance state.
     */
    private int port = getDefaultPort();
    private String knownHosts = getDefaultKnownHosts();
    /**
     * Declared after tunnelMode and knownHosts because getDefaultVerifyHosts reads both. If it
     * were placed earlier, knownHosts would still be null here and new File(null) would throw a
     * NullPointerException.
     */
    private boolean verifyHosts = getDefaultVerifyHosts();

    protected abstract int getDefaultPort();

    /**
     * Recomputes verifyHosts from the current tunnel mode and known-hosts path, dropping any value
     * set earlier; no change event is fired.
     */
    public void refreshVerifyHosts() {
        verifyHosts = getDefaultVerifyHosts();
    }

    private File sshFile(String path) {

        return new File(
            System.getProperty("user.home"),
            ".ssh" + File.separator + path);

    }

    public void appendSshElement(Element destination) {

        Element ssh = new Element(SSH_ELEMENT_NAME);

        writeXml(ssh);

        addIfNotEmpty(ssh, destination);

    }

    @Override
    public void writeXml(Element destination) {

        super.writeXml(destination);

        // The defaults for verifyHosts and knownHosts are computed from the current state, so the
        // value each is compared against depends on tunnelMode and on whether the known_hosts file
        // exists at write time.
        writeEnumIfChanged(destination, TUNNEL_MODE, tunnelMode, DEFAULT_TUNNEL_MODE);
        writeStringIfChanged(destination, HOST_NAME, hostName, DEFAULT_HOST);
        writeIntIfChanged(destination, PORT, port, getDefaultPort());
        writeBooleanIfChanged(destination, VERIFY_HOSTS, verifyHosts, getDefaultVerifyHosts());
        writeStringIfChanged(destination, KNOWN_HOSTS, knownHosts, getDefaultKnownHosts());

        for (SshHost hop : hops) {

            Element entry = new Element(ENTRY_ELEMENT_NAME);

            hop.writeXml(entry);

            destination.addContent(entry);

        }

    }

    public void loadFrom(Element source) {

        // Reads only the "ssh" child that appendSshElement writes; if that child is absent, every
        // field keeps its current value.
        Element ssh = source.getChild(SSH_ELEMENT_NAME);

        if (ssh != null) {

            readXml(ssh);

        }

    }

    @Override
    public void readXml(Element source) {

        super.readXml(source);

        tunnelMode = (TunnelMode) readEnum(source, TUNNEL_MODE, tunnelMode);
        hostName = readString(source, HOST_NAME, hostName);
        port = readInt(source, PORT, port);
        knownHosts = readString(source, KNOWN_HOSTS, getDefaultKnownHosts());
        // Must come after tunnelMode and knownHosts are read, because its fallback is computed
        // from those two just-loaded values; knownHosts and verifyHosts fall back to computed
        // defaults, not to their current values.
        verifyHosts = readBoolean(source, VERIFY_HOSTS, getDefaultVerifyHosts());

        // Emptied first so that a repeated read replaces the hops instead of adding to them.
        hops.clear();

        for (Element host : source.getChildren()) {
            SshHost ssh = new SshHost();
            ssh.readXml(host);
            hops.add(ssh);
        }

    }

    @NotNull
    private String getDefaultKnownHosts() {

        return knownHostsFile().getPath();

    }

    @NotNull
    private File knownHostsFile() {
        return sshFile("known_hosts");
    }

    private boolean getDefaultVerifyHosts() {

        // True only in DIRECT mode when the known-hosts file exists; MULTI_HOP always gives false.
        return tunnelMode == TunnelMode.DIRECT && new File(knownHosts).exists();

    }

    public List<SshHost> getHops() {
        return hops;
    }

    public void setHops(List<SshHost> hops) {
        this.hops = hops;
    }

    public TunnelMode getTunnelMode() {
        return tunnelMode;
    }

    public void setTunnelMode(TunnelMode tunnelMode) {
        fireChange(TUNNEL_MODE, this.tunnelMode, tunnelMode);
        this.tunnelMode = tunnelMode;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        fireStringChange(HOST_NAME, this.hostName, hostName);
        this.hostName = hostName;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        fireIntChange(PORT, this.port, port);
        this.port = port;
    }

    public boolean isVerifyHosts() {
        return verifyHosts;
    }

    public void setVerifyHosts(boolean verifyHosts) {
        fireBooleanChange(VERIFY_HOSTS, this.verifyHosts, verifyHosts);
        this.verifyHosts = verifyHosts;
    }

    public String getKnownHosts() {
        return knownHosts;
    }

    public void setKnownHosts(String knownHosts) {
        fireStringChange(KNOWN_HOSTS, this.knownHosts, knownHosts);
        this.knownHosts = knownHosts;
    }

    /**
     * Human-readable description of configured ssh tunnel
     *
     * @return <code>String</code> tunnel description (may contain markup
     *         for formatted text)
     */
    public String getDescription() {

        // With no hops, returns the not-configured label wrapped in markup. This check also keeps
        // hops.get(0) below from failing on an empty list.
        if (hasNoHops()) return "{["
            + SshMessages.message("not.configured.label")
            + "]:f:(128,128,128)}";

        StringBuilder ret = new StringBuilder();

        switch (tunnelMode) {

            case MULTI_HOP:

                ret.append(getMultiHopLabel());
                ret.append(" {");

                // Example: hops a:22 and b:2222 with hostName db and port 5432 give "<label>
                // {a\:22 -> b\:2222 -> db\:5432:b}".
                for (SshHost ssh : hops) {
                    ret.append(ssh.getHostName())
                        .append("\\:")
                        .append(ssh.getPort())
                        .append(" -> ");
                }

                ret.append(hostName);

                if (showPortInLabel()) {
                    ret
                        .append("\\:")
                        .append(port);
                }

                ret.append(":b}");

                break;

            case DIRECT:

                // Only the first hop is shown, and the port appended is this config's port, not
                // the hop's; hostName is not used in this branch. Example: hop gw with port 5432
                // gives to = "gw:5432".
                SshHost ssh = hops.get(0);

                String to = ssh.getHostName()
                    + (showPortInLabel() ? ":" + this.port : "");

                ret.append(formatDirectHopLabel(ssh, to));

                break;

            default:
                // Because both constants are handled, this is reached only if TunnelMode gains a
                // constant; a null tunnelMode instead throws a NullPointerException at the switch.
                throw new RuntimeException(tunnelMode.name());
        }

        return ret.toString();

    }

    @NotNull @Nls
    protected String formatDirectHopLabel(SshHost ssh, String to) {
        return SshMessages.labelMessage("direct.ssh.to.0.label", to);
    }

    @NotNull @Nls
    protected String getMultiHopLabel() {
        return SshMessages.message("multi.hop.label");
    }

    protected boolean showPortInLabel() {
        return true;
    }

    public boolean hasNoHops() {

        return hops.isEmpty();

    }

    /**
     * Must call super.copy() and not copy(), since copy() below delegates here and the pair would
     * recurse without end.
     */
    public SshConnectionConfig copyConfig() {
        return (SshConnectionConfig) super.copy();
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        // Because the comparison uses getClass, configs of different subclasses are never equal.
        // Hops are compared element by element, in order, using SshHost.equals.
        if (o == null || getClass() != o.getClass()) return false;
        SshConnectionConfig that = (SshConnectionConfig) o;
        return port == that.port &&
                verifyHosts == that.verifyHosts &&
                Objects.equals(hops, that.hops) &&
                tunnelMode == that.tunnelMode &&
                Objects.equals(hostName, that.hostName) &&
                Objects.equals(knownHosts, that.knownHosts);
    }

    public int hashCode() {
        return Objects.hash(hops, tunnelMode, hostName, port, verifyHosts, knownHosts);
    }

    public String getHostChain() {

        StringBuilder ret = new StringBuilder();

        // Each hop's host name is followed by "#", then comes the final host name. For example,
        // hops a and b with hostName db give "a#b#db", and no hops give just "db".
        for (SshHost host : hops)
            ret.append(host.getHostName()).append("#");

        ret.append(hostName);

        return ret.toString();

    }

    @Override
    public XmlSettingsBase copy() {
        return copyConfig();
    }

}
