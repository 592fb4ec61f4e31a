package com.install4j.api.beans;

/**
 * How the values of variables are inserted when variables in a text are replaced.
 */
public enum ReplacementMode {
    PLAIN,
    XML,
    HTML
}
