package com.install4j.jdk

import java.security.MessageDigest

/**
 * Computes the cache key of this JDK source for the given platform.
 */
fun JdkSourceConfig.getCacheKey(platform: String): String {
    // Digest input order is vendor, version, then platform; changing it changes every cache key.
    return cacheDigest {
        updateDigest(this@getCacheKey)
        putString(platform)
    }
}

fun MessageDigest.updateDigest(jdkSourceConfig: JdkSourceConfig) {
    putString(jdkSourceConfig.vendor)
    putString(jdkSourceConfig.version)
}
