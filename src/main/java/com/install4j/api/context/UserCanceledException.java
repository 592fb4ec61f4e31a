package com.install4j.api.context;

/**
 * Thrown when the user cancels an installation, an uninstallation or a long running operation.
 */
public class UserCanceledException extends Exception {

    public UserCanceledException() {
    }

    public UserCanceledException(String message) {
        super(message);
    }
}
