package com.install4j.runtime.beans.actions.net;

/**
 * The request methods for uploading a file.
 */
public enum HttpUploadMethod {
    POST("POST"),
    PUT("PUT");

    private final String verbose;

    HttpUploadMethod(String verbose) {
        this.verbose = verbose;
    }

    @Override
    public String toString() {
        return verbose;
    }
}
