/*
 * Builds the command line for a tool that creates a Java runtime bundle from a given Java home.
 * Optional settings become flag/value pairs. Module lists are joined with commas, and jmod files
 * and directories become repeated options. The Java home is appended last as the positional
 * argument.
 */
package com.install4j.buildtools;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CreateBundleTaskConfig extends BaseTaskConfig {

  private final File javaHome;
  private final File outputDirectory;
  private final String version;
  private final boolean unpacked;
  private final String id;
  private final String jdkRelease;
  private final String jdkProviderId;
  private final List<String> addModules;
  private final ModuleSet addModuleSet;
  private final List<File> jmodFiles;
  private final List<File> jmodDirs;

  public CreateBundleTaskConfig(@NotNull File installDir, @NotNull List<String> vmParameters, File javaHome, File outputDirectory, String version, boolean unpacked, String id, String jdkRelease, String jdkProviderId, List<String> addModules, ModuleSet addModuleSet, List<File> jmodFiles, List<File> jmodDirs) {
    super(installDir, vmParameters);
    this.javaHome = javaHome;
    this.outputDirectory = outputDirectory;
    this.version = version;
    this.unpacked = unpacked;
    this.id = id;
    this.jdkRelease = jdkRelease;
    this.jdkProviderId = jdkProviderId;
    this.addModules = addModules;
    this.addModuleSet = addModuleSet;
    this.jmodFiles = jmodFiles;
    this.jmodDirs = jmodDirs;
  }

  @Override
  @NotNull
  protected String getExecutableName() {
    return "createbundle";
  }

  @Override
  protected void buildCommandLine(List<String> commandLine) throws InvalidConfigException {
    super.buildCommandLine(commandLine);

    // Checked before any option is appended, so a missing Java home fails without adding anything
    // beyond the inherited arguments.
    if (javaHome == null) {
      throw new InvalidConfigException("property \"javaHome\" must be set");
    }

    if (outputDirectory != null) {
      commandLine.add("-o");
      commandLine.add(outputDirectory.getPath());
    }
    if (version != null) {
      // Here "-v" carries a version value, unlike the bare verbose flag used by the project tasks.
      commandLine.add("-v");
      commandLine.add(version);
    }
    if (id != null) {
      commandLine.add("-i");
      commandLine.add(id);
    }
    if (unpacked) {
      commandLine.add("-u");
    }

    if (jdkRelease != null) {
      commandLine.add("-r");
      commandLine.add(jdkRelease);
    }
    if (jdkProviderId != null) {
      commandLine.add("-p");
      commandLine.add(jdkProviderId);
    }
    // A null or empty list adds nothing. Otherwise the names are joined with commas, so
    // ["java.sql", "jdk.zipfs"] becomes "-m" "java.sql,jdk.zipfs".
    if (addModules != null && !addModules.isEmpty()) {
      commandLine.add("-m");
      StringBuilder buffer = new StringBuilder();
      for (String line : addModules) {
        if (buffer.length() > 0) {
          buffer.append(',');
        }
        buffer.append(line);
      }
      commandLine.add(buffer.toString());
    }
    if (addModuleSet != null) {
      commandLine.add("-s");
      commandLine.add(addModuleSet.getOptionValue());
    }
    if (jmodFiles != null) {
      // Each jmod file gets its own "-j" pair and each directory below gets its own "-d" pair, so
      // two files yield four arguments. Null lists are skipped.
      for (File jmodFile : jmodFiles) {
        commandLine.add("-j");
        commandLine.add(jmodFile.getPath());
      }
    }
    if (jmodDirs != null) {
      for (File jmodDir : jmodDirs) {
        commandLine.add("-d");
        commandLine.add(jmodDir.getPath());
      }
    }

    commandLine.add(javaHome.getPath());
  }

  @Override
  protected void addVmParameters(List<String> commandLine) {
    // merge stderr into the regular output
    addVmParameter("-Dinstall4j.mergeStderr=true", commandLine);

    super.addVmParameters(commandLine);
  }
}
