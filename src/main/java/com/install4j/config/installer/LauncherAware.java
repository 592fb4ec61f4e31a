/*
 * Marks an installer type tied to one launcher by id, which the base config uses to filter
 * launchers.
 */
package com.install4j.config.installer;

public interface LauncherAware {
  String LAUNCHER_ID_KEY = "launcherId";

  void setLauncherId(String launcherId);

  String getLauncherId();
}
