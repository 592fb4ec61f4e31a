package com.install4j.api.context;

/**
 * Thrown when a call is made in an elevated helper process that only the unelevated installer
 * process can serve.
 */
public class NotSupportedInElevationException extends RuntimeException {
}
