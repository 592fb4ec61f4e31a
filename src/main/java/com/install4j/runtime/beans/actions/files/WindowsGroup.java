package com.install4j.runtime.beans.actions.files;

/**
 * The trustees that Windows access rights can be granted to, with their well-known SIDs.
 */
public enum WindowsGroup {
    EVERYONE("Everyone", "S-1-1-0"),
    USERS("Users", "S-1-5-32-545"),
    AUTHENTICATED_USERS("Authenticated users", "S-1-5-11"),
    ADMINISTRATORS("Administrators", "S-1-5-32-544"),
    SID_OR_ACCOUNT_NAME("SID or account name", null);

    private final String verbose;
    private final String sid;

    WindowsGroup(String verbose, String sid) {
        this.verbose = verbose;
        this.sid = sid;
    }

    public String getSid() {
        return sid;
    }

    @Override
    public String toString() {
        return verbose;
    }
}
