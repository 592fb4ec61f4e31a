/*
 * Compact connection panel for the floating license server, offering a direct connection or an SSH
 * tunnel. It supplies the help texts for both, shows a bare colon before the port field and
 * defaults the port to 11862. For the tunnel it hands out DefaultPort settings and a
 * DirectTunnelConfig wizard.
 */
package com.welneria.internal.license;

import com.welneria.internal.annotations.Localized;
import com.welneria.ssh.config.SshConnectionConfig;
import com.welneria.ssh.tunnel2.ConnectionPanel;
import com.welneria.ssh.tunnel2.TunnelWizard;

import org.jetbrains.annotations.Nls;

public class FloatingLicenseConfig extends ConnectionPanel {

  public FloatingLicenseConfig() {
    // Passes no parent and the compact layout; the meaning of the trailing false is fixed by
    // ConnectionPanel.
    super(null, ConnectionPanel.DisplayMode.COMPACT, false);
  }

  @Override
  protected @Nls @Localized String getDirectDescription() {
    // The English text quotes 11862 as the default port, so it must change together with
    // getDefaultPort below.
    return LicenseMessages.getTextWith(
        "connection.config.license.server.direct",
        "Enter the host name or the IP address where the floating license server has been installed.<p>If the license server has been started with a non-default port (the default port is 11862), that port has to be appended after the host name, for example <tt>hostname:1234</tt>.</p><p>Please make sure that no firewall blocks this port between your computer to the license server.</p>");
  }

  @Override
  protected @Nls @Localized String getSshDescription() {
    return LicenseMessages.getTextWith("connection.config.license.server.ssh", "Configure an SSH tunnel to the machine where the floating license server has been installed.");
  }

  @Override
  protected String getPortLabelText() {
    return ":";
  }

  @Override
  protected int getDefaultPort() {
    return 11862;
  }

  @Override
  protected SshConnectionConfig getTunnel() {
    // Returns a new DefaultPort on each call, so the tunnel's port also defaults to 11862.
    return new DefaultPort();
  }

  @Override
  protected TunnelWizard createTunnelWizard() {
    return new DirectTunnelConfig();
  }
}
