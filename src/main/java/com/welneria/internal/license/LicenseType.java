package com.welneria.internal.license;

/**
 * The kind of the stored license key, as derived from its first letter.
 */
public enum LicenseType {
    STANDARD,
    EVAL,
    TEMPORARY
}
