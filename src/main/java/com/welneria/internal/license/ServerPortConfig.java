/*
 * Port step editor for the license server tunnel, labelled with a fixed English text and
 * defaulting to port 11862.
 */
package com.welneria.internal.license;

import com.welneria.ssh.tunnel2.ProxyStepEditor;

import org.jetbrains.annotations.NotNull;

public class ServerPortConfig extends ProxyStepEditor {
  @Override
  protected @NotNull String getLabel() {
    return "License server port:";
  }

  @Override
  protected int getDefaultPort() {
    // Must stay equal to FloatingLicenseConfig.getDefaultPort.
    return 11862;
  }
}
