/*
 * Configures a project-based task with its own executable name and one extra optional flag.
 */
package com.install4j.buildtools;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MelmedorTaskConfig extends BaseProjectTaskConfig {

  private final boolean requireLicense;

  public MelmedorTaskConfig(@NotNull File installDir, List<String> vmParameters, File projectFile, boolean verbose, boolean quiet, boolean test, boolean failOnWarning, String release, File destination, String license, boolean requireLicense) {
    super(installDir, vmParameters, projectFile, verbose, quiet, test, failOnWarning, release, destination, license);
    this.requireLicense = requireLicense;
  }

  @Override
  @NotNull
  protected String getExecutableName() {
    return "exe4jc";
  }

  @Override
  protected void addAdditionalOptions(List<String> commandLine) throws InvalidConfigException {
    super.addAdditionalOptions(commandLine);
    // Appended through the hook, so "-x" comes after the shared flags and before the project file
    // path.
    if (requireLicense) {
      commandLine.add("-x");
    }
  }
}
