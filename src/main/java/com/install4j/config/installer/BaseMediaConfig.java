/*
 * Makes downloadable components included by default and supplies a data-files bundle config built
 * on the owning project, for the media types that extend it.
 */
package com.install4j.config.installer;

import com.melmedor.config.VersionedConfig;
import com.install4j.config.jrebundle.JreBundleConfig2;

public abstract class BaseMediaConfig extends AbstractInstallerConfig {

  public BaseMediaConfig(VersionedConfig root, String installerId) {
    super(root, installerId);
  }

  @Override
  protected boolean includeAllByDefault() {
    return true;
  }

  @Override
  public JreBundleConfig2 createDefaultSettings() {
    return new JreBundleConfig2(getInstallerProject());
  }
}
