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

    /**
     * Whether the request carries its form data in the body rather than in the query string.
     */
    public boolean isBodyFormData() {
        return this == POST || this == PUT;
    }

    @Override
    public String toString() {
        return verbose;
    }
}
