package com.install4j.certificate;

/**
 * Signing or notarization failed for a reason that the user may correct, for example a wrong
 * password.
 */
public class SigningException extends Exception {
    public SigningException(String message) {
        super(message);
    }
}
