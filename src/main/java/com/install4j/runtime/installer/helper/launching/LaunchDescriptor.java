package com.install4j.runtime.installer.helper.launching;

import java.io.File;

/**
 * Describes an application to launch: the executable and its working directory.
 */
public class LaunchDescriptor {

    private final File executable;
    private File workingDirectory;

    public LaunchDescriptor(File executable) {
        this.executable = executable;
    }

    public LaunchDescriptor workingDirectory(File workingDirectory) {
        this.workingDirectory = workingDirectory;
        return this;
    }

    public File getExecutable() {
        return executable;
    }

    /**
     * The working directory, the directory of the executable if none was set.
     */
    public File getWorkingDirectory() {
        return workingDirectory != null ? workingDirectory : executable.getAbsoluteFile().getParentFile();
    }
}
