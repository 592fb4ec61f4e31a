package com.install4j.api.beans;

/**
 * What happens after an error that the user could be asked about.
 */
public enum ErrorHandlingMode {
    RETRY,
    IGNORE,
    CANCEL
}
