/*
 * Holds one platform's file name and download URL for a release.
 */
package com.install4j.jdk.spi.impl

data class CorrettoDownload(
    val platform: String,
    val fileName: String,
    val downloadUrl: String
)
