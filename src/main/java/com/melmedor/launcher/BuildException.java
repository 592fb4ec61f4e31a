package com.melmedor.launcher;

/**
 * Thrown when a build cannot go on. A silent exception ends the build without a message of its
 * own, for example after the user cancelled.
 */
public class BuildException extends Exception {
    private final boolean silent;

    public BuildException(String message) {
        super(message);
        silent = false;
    }

    public BuildException(String message, Throwable cause) {
        super(message, cause);
        silent = false;
    }

    public BuildException(Throwable cause) {
        super(cause);
        silent = false;
    }

    public BuildException(boolean silent) {
        this.silent = silent;
    }

    public boolean isSilent() {
        return silent;
    }
}
