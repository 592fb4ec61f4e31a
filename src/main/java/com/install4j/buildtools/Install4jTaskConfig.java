/*
 * Builds the command line for a project build tool, adding signing, notarization, build-selection
 * and variable options to the shared project arguments. Variables given as a map are written to a
 * temporary UTF-8 file, and its path is passed together with the other variable files. That file
 * reference is the only state that changes after construction. createCommandLine must run before
 * getVariablesTempFile or getExtraLoggingOutput can report it, and cleanup deletes it.
 */
package com.install4j.buildtools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Install4jTaskConfig extends BaseProjectTaskConfig {

  private final boolean faster;
  private final boolean disableSigning;
  private final boolean disableBundling;
  private final boolean buildSelected;
  @Nullable
  private final List<String> buildIds;
  @Nullable
  private final List<String> mediaTypes;
  private final boolean incremental;
  private final boolean debug;
  private final boolean preserve;
  @Nullable
  private final String winKeystorePassword;
  @Nullable
  private final String macKeystorePassword;
  @Nullable
  private final String appleId;
  @Nullable
  private final String appleIdPassword;
  private final boolean disableNotarization;
  @NotNull
  private final Map<String, String> variables;
  @NotNull
  private final List<File> variableFiles;
  /**
   * Set only after the variables file has been written completely. It stays null when the map is
   * empty or before the command line is built.
   */
  private File variablesTempFile;

  public Install4jTaskConfig(@NotNull File installDir, @NotNull List<String> vmParameters, File projectFile, boolean verbose, boolean quiet, boolean test, boolean failOnWarning, String release, File destination, String license, boolean faster, boolean disableSigning, boolean disableBundling, boolean buildSelected, @Nullable List<String> buildIds, @Nullable List<String> mediaTypes, boolean incremental, boolean debug, boolean preserve, @Nullable String winKeystorePassword, @Nullable String macKeystorePassword, @Nullable String appleId, @Nullable String appleIdPassword, boolean disableNotarization, @NotNull Map<String, String> variables, @NotNull List<File> variableFiles) {
    super(installDir, vmParameters, projectFile, verbose, quiet, test, failOnWarning, release, destination, license);
    this.faster = faster;
    this.disableSigning = disableSigning;
    this.disableBundling = disableBundling;
    this.buildSelected = buildSelected;
    this.buildIds = buildIds;
    this.mediaTypes = mediaTypes;
    this.incremental = incremental;
    this.debug = debug;
    this.preserve = preserve;
    this.winKeystorePassword = winKeystorePassword;
    this.macKeystorePassword = macKeystorePassword;
    this.appleId = appleId;
    this.appleIdPassword = appleIdPassword;
    this.disableNotarization = disableNotarization;
    this.variables = variables;
    this.variableFiles = variableFiles;
  }

  @Nullable
  public File getVariablesTempFile() {
    return variablesTempFile;
  }

  @Override
  @NotNull
  protected String getExecutableName() {
    return "install4jc";
  }

  @Override
  public void cleanup() {
    super.cleanup();
    // Deletes the file right away instead of waiting for the deleteOnExit registration made when
    // it was created.
    if (variablesTempFile != null) {
      variablesTempFile.delete();
    }
  }

  @Override
  protected void addVmParameters(List<String> commandLine) {
    // merge stderr into the regular output
    addVmParameter("-Dinstall4j.mergeStderr=true", commandLine);

    super.addVmParameters(commandLine);
  }

  @Override
  @Nullable
  public String getExtraLoggingOutput() {
    // Reports "Variables file: null" when no temporary file was created.
    return "Variables file: " + variablesTempFile;
  }

  @Override
  protected void addAdditionalOptions(List<String> commandLine) throws InvalidConfigException {
    super.addAdditionalOptions(commandLine);

    if (winKeystorePassword != null) {
      commandLine.add("--win-keystore-password=" + winKeystorePassword);
    }

    if (macKeystorePassword != null) {
      commandLine.add("--mac-keystore-password=" + macKeystorePassword);
    }

    if (appleId != null) {
      commandLine.add("--apple-id=" + appleId);
    }

    if (appleIdPassword != null) {
      commandLine.add("--apple-id-password=" + appleIdPassword);
    }

    if (disableNotarization) {
      commandLine.add("--disable-notarization");
    }

    if (preserve) {
      commandLine.add("-p");
    }

    if (faster) {
      commandLine.add("-n");
    }

    if (disableSigning) {
      commandLine.add("-u");
    }

    if (disableBundling) {
      commandLine.add("-j");
    }

    // Debug output is dropped without notice when incremental is set, whereas incremental combined
    // with test is rejected with an exception.
    if (debug && !incremental) {
      commandLine.add("-g");
    }

    if (incremental) {
      if (isTest()) {
        throw new InvalidConfigException("Cannot set both test and incremental");
      }

      commandLine.add("-i");
    }

    if (buildSelected) {
      commandLine.add("-s");
    }

    // Build ids are passed only for a non-empty list and are joined with commas, so ["a", "b"]
    // gives "-b" "a,b".
    if (buildIds != null && buildIds.size() > 0) {
      commandLine.add("-b");
      commandLine.add(join(buildIds, ","));
    }

    if (mediaTypes != null) {
      commandLine.add("-m");
      commandLine.add(join(mediaTypes, ","));
    }

    // All variable sources share one "-f" argument, separated by semicolons. Files x.txt and y.txt
    // plus a non-empty map give "x.txt;y.txt;<temp file path>", with the temporary file always
    // last.
    if (!variableFiles.isEmpty() || !variables.isEmpty()) {
      commandLine.add("-f");

      StringBuilder buffer = new StringBuilder();

      for (File variableFile : variableFiles) {
        if (buffer.length() > 0) {
          buffer.append(";");
        }
        buffer.append(variableFile.getPath());
      }

      if (!variables.isEmpty()) {
        if (buffer.length() > 0) {
          buffer.append(";");
        }
        // Writing the file here gives command-line building a side effect. Calling it again
        // creates another file and replaces the stored reference.
        buffer.append(createVariablesTempFile().getPath());
      }

      commandLine.add(buffer.toString());
    }
  }

  private File createVariablesTempFile() throws InvalidConfigException {
    try {
      // createTempFile inserts a generated part between the prefix and the .txt suffix.
      // deleteOnExit removes the file at JVM exit if cleanup is never called.
      File file = File.createTempFile("install4jVariables", ".txt");
      file.deleteOnExit();
      FileOutputStream out = new FileOutputStream(file);
      // The byte order mark is written raw before the UTF-8 writer wraps the stream, so it appears
      // exactly once, at the start of the file. Each entry then follows as one key=value line.
      out.write(BOM);
      PrintWriter pw = new PrintWriter(new OutputStreamWriter(out, "UTF-8"));
      try {
        for (Map.Entry<String, String> entry : variables.entrySet()) {
          pw.print(entry.getKey());
          pw.print('=');
          pw.println(entry.getValue());
        }
      } finally {
        pw.flush();
        pw.close();
      }
      variablesTempFile = file;
      return file;
    } catch (IOException e) {
      // Any I/O failure, including creating the file itself, surfaces as a configuration error
      // with this fixed message.
      throw new InvalidConfigException("Cannot create temporary file for variable definitions");
    }
  }

  /**
   * Factory callback that returns a configuration instance.
   */
  public interface Provider {
    Install4jTaskConfig createTaskConfig();
  }
}
