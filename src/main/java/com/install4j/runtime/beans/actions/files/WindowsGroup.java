package com.install4j.runtime.beans.actions.files;

/**
 * The trustees that Windows access rights can be granted to.
 */
public enum WindowsGroup {
    EVERYONE("Everyone"),
    USERS("Users"),
    AUTHENTICATED_USERS("Authenticated users"),
    ADMINISTRATORS("Administrators"),
    SID_OR_ACCOUNT_NAME("SID or account name");

    private final String verbose;

    WindowsGroup(String verbose) {
        this.verbose = verbose;
    }

    @Override
    public String toString() {
        return verbose;
    }
}
