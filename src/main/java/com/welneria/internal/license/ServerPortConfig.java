package com.welneria.internal.license;

import com.welneria.ssh.tunnel2.ProxyStepEditor;

import org.jetbrains.annotations.NotNull;

/**
 * Port step of the tunnel wizard, prefilled with the license server's default port.
 */
public class ServerPortConfig extends ProxyStepEditor {
  @Override
  protected @NotNull String getPortLabel() {
    return "License server port:";
  }

  @Override
  protected int getDefaultRemotePort() {
    // Must stay equal to FloatingLicenseConfig.getDefaultServerPort.
    return 11862;
  }
}
