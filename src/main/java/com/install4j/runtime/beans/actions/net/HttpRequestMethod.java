package com.install4j.runtime.beans.actions.net;

/**
 * The request methods of the HTTP request action.
 */
public enum HttpRequestMethod {
    GET("GET"),
    POST("POST"),
    PUT("PUT"),
    DELETE("DELETE"),
    HEAD("HEAD");

    private final String verbose;

    HttpRequestMethod(String verbose) {
        this.verbose = verbose;
    }

    @Override
    public String toString() {
        return verbose;
    }
}
