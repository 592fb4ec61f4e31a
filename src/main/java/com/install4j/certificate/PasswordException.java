/*
 * Checked exception for password-related failures, with a message and an optional cause.
 */
package com.install4j.certificate;

public class PasswordException extends Exception {
    public PasswordException(String message) {
        super(message);
    }

    public PasswordException(String message, Throwable cause) {
        super(message, cause);
    }
}
