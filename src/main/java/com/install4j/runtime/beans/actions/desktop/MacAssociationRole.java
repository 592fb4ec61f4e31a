package com.install4j.runtime.beans.actions.desktop;

/**
 * The role of an application for a file type or URL scheme in the Info.plist of its bundle;
 * the verbose name is the value that the plist takes.
 */
public enum MacAssociationRole {
    EDITOR("Editor"),
    VIEWER("Viewer"),
    SHELL("Shell"),
    NONE("None");

    private final String verbose;

    MacAssociationRole(String verbose) {
        this.verbose = verbose;
    }

    @Override
    public String toString() {
        return verbose;
    }
}
