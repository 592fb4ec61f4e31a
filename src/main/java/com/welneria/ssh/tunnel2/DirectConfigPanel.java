/*
 * A wizard page for the first SSH hop of a connection, with a port editor nested under it when the
 * wizard has a port step. Loading reads the first hop, or a new host when there are none. Saving
 * points the config's host name at the loopback address, writes the form into that first hop and
 * adds it if the list was empty. canProceed checks the host, then the port, then the base checks,
 * and stops at the first failure.
 */
package com.welneria.ssh.tunnel2;

import com.welneria.internal.Application2;
import com.welneria.internal.gui.HintLabel;
import com.welneria.internal.util.PersistenceMode;
import com.welneria.ssh.config.SshConnectionConfig;
import com.welneria.ssh.config.SshMessages;
import com.welneria.ssh.config.SshHost;

import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class DirectConfigPanel extends TunnelStepPanelBase {
    private static final String PAGE_ID = DirectConfigPanel.class.getName();

    private SshConnectionPanel hostSection;
    private ProxyStepEditor portPanel;
    
    public DirectConfigPanel(TunnelWizard model) {
        super(model, PAGE_ID);
        initialize();
    }

    @Override
    protected String getHeading() {
        return SshMessages.message("configure.ssh.host.label");
    }

    @Override
    protected void initComponents() {
        super.initComponents();

        hostSection = new SshConnectionPanel();
        // The port editor comes from the wizard, so the wizard decides its label and default port.
        portPanel = getWizard().createProxyStepEditor();
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0", "[grow]"));

        panel.add(new HintLabel(getWizard().buildDescription()), "growx, wrap para");

        panel.add(hostSection, "growx");
        if (isSshEnabled()) {
            // The port editor goes inside the host section rather than the page panel, so it
            // follows that section's layout.
            hostSection.add(portPanel, "newline para, spanx");
        }
        return panel;
    }

    @Override
    protected void loadConfig(SshConnectionConfig config) {
        hostSection.loadFrom(getFirstTunnel(config));

        if (isSshEnabled()) {
            portPanel.loadConfig(config);
        }
    }

    @Override
    protected void saveConfig(SshConnectionConfig config) {
        config.setHostName("127.0.0.1");
        SshHost tunnel = getFirstTunnel(config);
        hostSection.saveTo(tunnel);
        // When there were no hops, getFirstTunnel returned a new host that is not in the list yet,
        // so it is added here; otherwise the existing first hop was edited in place.
        if (config.getHops().isEmpty()) {
            config.getHops().add(tunnel);
        }

        if (isSshEnabled()) {
            portPanel.saveConfig(config);
        }
    }

    @Override
    public boolean canProceed() {
        // Short-circuit order: host errors are reported first, and the port is checked only when
        // the port step is enabled.
        return validateHost() &&
            (!isSshEnabled() || portPanel.validate(this)) &&
            super.canProceed();
    }

    private boolean validateHost() {
        // Validates a throwaway host, so a failed check leaves the config unchanged.
        SshHost host = new SshHost();
        hostSection.saveTo(host);

        PersistenceMode result = host.getPersistenceMode();
        if (!result.isValid()) {
            // If the page is not on screen, it is shown first, so the warning and the focus point
            // at a visible field.
            if (!isShowing()) {
                goToPage(PAGE_ID);
            }
            Application2.getInstance().showMessage(this, result.getMessage(), null, JOptionPane.WARNING_MESSAGE);
            // The result's caption tells the host section which field to focus.
            hostSection.focusField(result.getCaption());
            return false;
        }
        return true;
    }

    private SshHost getFirstTunnel(SshConnectionConfig config) {
        List<SshHost> tunnels = config.getHops();
        // An empty hop list yields a new host with detectKeyFile already run; it is not added to
        // the config here.
        if (tunnels.size() == 0) {
            SshHost tunnel = new SshHost();
            tunnel.detectKeyFile();
            return tunnel;
        } else {
            return tunnels.get(0);
        }
    }
}
