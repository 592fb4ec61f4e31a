/*
 * Builds the argument list for command-line tools that work on a single project file, on top of
 * the executable and VM arguments from the base class. Subclasses add their own options through
 * addAdditionalOptions. That hook runs after the shared flags and before the project file, so the
 * project path is always the final argument.
 */
package com.install4j.buildtools;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class BaseProjectTaskConfig extends BaseTaskConfig {

    private final File projectFile;
    private final boolean verbose;
    private final boolean quiet;
    private final boolean test;
    private final boolean failOnWarning;
    private final String release;
    private final File destination;
    private final String license;

    public BaseProjectTaskConfig(@NotNull File installDir, List<String> vmParameters, File projectFile, boolean verbose, boolean quiet, boolean test, boolean failOnWarning, String release, File destination, String license) {
        super(installDir, vmParameters);
        this.projectFile = projectFile;
        this.verbose = verbose;
        this.quiet = quiet;
        this.test = test;
        this.failOnWarning = failOnWarning;
        this.release = release;
        this.destination = destination;
        this.license = license;
    }

    @Override
    protected final void buildCommandLine(List<String> commandLine) throws InvalidConfigException {
        super.buildCommandLine(commandLine);

        if (verbose) {
            commandLine.add("-v");
        }

        if (license != null) {
            commandLine.add("-L");
            commandLine.add(license);
        }

        // The verbose/quiet conflict is detected only here, after "-v" and possibly "-L" have
        // already been appended. When the exception is thrown, the caller's list is left partly
        // filled.
        if (quiet) {
            if (verbose) {
                throw new InvalidConfigException("Cannot set both verbose and quiet");
            }

            commandLine.add("-q");
        }

        if (test) {
            commandLine.add("-t");
        }

        if (failOnWarning) {
            commandLine.add("-w");
        }

        if (release != null && !release.isEmpty()) {
            commandLine.add("-r");
            commandLine.add(release);
        }

        if (destination != null) {
            commandLine.add("-d");
            commandLine.add(destination.getPath());
        }

        addAdditionalOptions(commandLine);

        if (projectFile == null) {
            throw new InvalidConfigException("property \"projectFile\" must be set");
        }
        if (!projectFile.exists()) {
            throw new InvalidConfigException("project file " + projectFile + " does not exist");
        }
        commandLine.add(projectFile.getPath());
    }

    protected void addAdditionalOptions(List<String> commandLine) throws InvalidConfigException {
    }

    protected boolean isTest() {
        return test;
    }

}
