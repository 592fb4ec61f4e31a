package com.install4j.jdk

/**
 * Vendor and version together identify a JDK source and feed its cache key.
 */
interface JdkSourceConfig {

    /**
     * Gets the vendor of the JDK.
     */
    val vendor: String

    /**
     * Gets the version of the JDK.
     */
    val version: String
}
