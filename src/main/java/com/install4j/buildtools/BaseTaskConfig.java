/*
 * Assembles the process command line for a command-line tool and finds its executable under an
 * installation directory. createCommandLine fixes the order: an optional shell prefix, the
 * executable path, VM parameters through addVmParameters, then subclass arguments through
 * buildCommandLine. Platform checks use the os.name system property, which is read once.
 */
package com.install4j.buildtools;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseTaskConfig {

  /**
   * UTF-8 BOM written at the beginning of the variables file.
   */
  public static final byte[] BOM = new byte[] { (byte) 0xef, (byte) 0xbb, (byte) 0xbf };

  @NotNull
  private final File installDir;
  @NotNull
  private final List<String> vmParameters;
  /**
   * Read once at class load. A missing property gives an empty string, which matches neither
   * Windows nor macOS, so the system is treated as Unix-like.
   */
  private static final String OS_NAME = System.getProperty("os.name", "");

  public BaseTaskConfig(@NotNull File installDir, @NotNull List<String> vmParameters) {
    this.installDir = installDir;
    this.vmParameters = vmParameters;
  }

  @NotNull
  protected abstract String getExecutableName();

  @NotNull
  public final List<String> createCommandLine() throws InvalidConfigException {
    List<String> commandLine = new ArrayList<>();
    // Outside Windows the executable path is passed as an argument to /bin/sh instead of being
    // launched directly.
    if (!isWindows()) {
      commandLine.add("/bin/sh");
    }
    commandLine.add(getExecutableFile().getPath());
    addVmParameters(commandLine);
    buildCommandLine(commandLine);
    return commandLine;
  }

  /**
   * Provides an opportunity to clean up temporary resources.
   */
  public void cleanup() {
  }

  protected void addVmParameters(List<String> commandLine) {
    for (String vmParameter : vmParameters) {
      addVmParameter(vmParameter, commandLine);
    }
  }

  protected void buildCommandLine(List<String> cmdLine) throws InvalidConfigException {
  }

  @NotNull
  protected final File getExecutableFile() {
    File binDir = new File(installDir, "bin");

    // Looks for bin/<name>.exe on Windows and bin/<name> elsewhere. On macOS a missing file falls
    // back to one fixed path inside an app bundle, whatever the executable name is.
    File file = new File(binDir, getExecutableName() + (isWindows() ? ".exe" : ""));
    if (!file.exists() && isMacos()) {
      // fall back to the layout inside a macOS app bundle
      file = new File(installDir, "Contents/Resources/app/bin/install4jc");
    }

    if (!file.exists()) {
      // This is unchecked, unlike the InvalidConfigException thrown for bad settings, so callers
      // of createCommandLine must expect both.
      throw new RuntimeException("Executable " + file + " does not exist");
    }
    return file;
  }

  protected boolean isWindows() {
    return OS_NAME.toLowerCase().startsWith("win");
  }

  protected boolean isMacos() {
    return OS_NAME.toLowerCase().startsWith("mac");
  }

  protected void addVmParameter(String vmParameter, List<String> cmdLine) {
    cmdLine.add("-J" + vmParameter);
  }

  protected String join(Collection<String> strings, String delimiter) {
    StringBuilder buffer = new StringBuilder();
    for (String string : strings) {
      if (buffer.length() > 0) {
        buffer.append(delimiter);
      }
      buffer.append(string);
    }
    return buffer.toString();
  }

  @Nullable
  public String getExtraLoggingOutput() {
    return null;
  }
}
