package com.install4j.runtime.beans.actions.misc;

/**
 * What the installer requires of the privileges of the user on Linux.
 */
public enum PrivilegeRequirement {
    NONE("None"),
    OBTAIN("Root"),
    NOT_ROOT("Not root");

    private final String verbose;

    PrivilegeRequirement(String verbose) {
        this.verbose = verbose;
    }

    @Override
    public String toString() {
        return verbose;
    }
}
