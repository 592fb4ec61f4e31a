/*
 * Tunnel wizard for reaching the license server. Its sidebar and description texts name the
 * running product, it skips the host step, and it shows a port step whose editor is a
 * ServerPortConfig with its own default port.
 */
package com.welneria.internal.license;

import com.welneria.internal.Application2;
import com.welneria.ssh.tunnel2.ProxyStepEditor;
import com.welneria.ssh.tunnel2.TunnelWizard;

import org.jetbrains.annotations.Nls;

public class DirectTunnelConfig extends TunnelWizard {

  public DirectTunnelConfig() {
    super();
    init();
  }

  @Override
  public @Nls String buildSidebar() {
    return LicenseMessages.getMessage("licensing.direct.tunnel.header.label", Application2.getInstance().getProductName());
  }

  @Override
  public String buildDescription() {
    return LicenseMessages.getMessage("licensing.direct.tunnel.description.label", Application2.getInstance().getProductName());
  }

  @Override
  public boolean hasPortStep() {
    return true;
  }

  @Override
  public ProxyStepEditor createProxyStepEditor() {
    return new ServerPortConfig();
  }

  @Override
  protected boolean hasHostStep() {
    return false;
  }
}
