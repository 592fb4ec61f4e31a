/*
 * A release node that maps platform names to download URLs and takes each file name from the last
 * path segment of its URL.
 */
package com.install4j.jdk.spi.impl

import com.install4j.jdk.spi.JdkReleaseNode
import java.io.File
import java.net.URL

open class UrlRelease(
    displayName: String,
    private val configKey: String
) : BaseNode(displayName), JdkReleaseNode {

    private val downloadUrls = mutableMapOf<String, String>()

    constructor(displayName: String, downloadUrls: Map<String, String>, configKey: String) : this(displayName, configKey) {
        this.downloadUrls.putAll(downloadUrls)
    }

    fun putDownloadUrl(platform: String, url: String) {
        downloadUrls[platform]  = url
    }

    override fun getDownloadUrl(platform: String): String? = downloadUrls[platform]

    /**
     * A URL whose path ends in /dist/jdk.zip gives jdk.zip; the query string is not part of the
     * path, and a malformed URL throws.
     */
    override fun getFileName(platform: String): String? = getDownloadUrl(platform)?.let { File(URL(it).path).name }

    override fun getConfigKey(): String = configKey

    /**
     * Subclasses override this; the base class has no version.
     */
    open fun getVersion(): String? = null

    /**
     * Sorted, so the order does not depend on insertion order.
     */
    override fun getPlatforms(): List<String> = downloadUrls.keys.sorted()
}
