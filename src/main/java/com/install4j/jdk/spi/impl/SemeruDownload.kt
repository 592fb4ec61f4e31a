/*
 * Pairs one platform with the file name and URL to download for it.
 */
package com.install4j.jdk.spi.impl

data class SemeruDownload(val platform: String, val fileName: String, val downloadUrl: String)
