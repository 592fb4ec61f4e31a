package com.welneria.internal.licensing.web;

import java.util.Locale;

/**
 * The outcome that the web license server reports in the "x-ejtl-response" header.
 */
enum ResponseStatus {
    ADDED,
    CHECKED,
    PINGED,
    REDIRECTION,
    CAPACITY_REACHED,
    CUSTOM_ERROR,
    UNKNOWN_KEY,
    FORBIDDEN_IP,
    KICKED,
    /**
     * A missing or unrecognized value, or a reply that was not successful.
     */
    UNKNOWN;

    /**
     * Matches the constant names regardless of case, with "-" standing for "_", for example
     * "capacity-reached". Anything else gives UNKNOWN.
     */
    static ResponseStatus parse(String value) {
        if (value == null) {
            return UNKNOWN;
        }
        String name = value.trim().toUpperCase(Locale.ROOT).replace('-', '_');
        for (ResponseStatus status : values()) {
            if (status != UNKNOWN && status.name().equals(name)) {
                return status;
            }
        }
        return UNKNOWN;
    }
}
