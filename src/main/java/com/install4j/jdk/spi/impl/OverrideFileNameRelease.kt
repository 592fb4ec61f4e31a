/*
 * A platform bundle whose downloads can carry an explicit file name, stored with the URL through
 * addDownload.
 */
package com.install4j.jdk.spi.impl

class OverrideFileNameRelease(
    displayName: String,
    configKey: String,
    version: String,
    versionList: List<Int>
) : PlatformBundle(displayName, configKey, version, versionList) {
    private val fileNames = mutableMapOf<String, String>()

    fun addDownload(platform: String, url: String, fileName: String) {
        putDownloadUrl(platform, url)
        fileNames[platform] = fileName
    }

    /**
     * Platforms added without an explicit name fall back to PlatformBundle's file name.
     */
    override fun getFileName(platform: String): String? = fileNames[platform] ?: super.getFileName(platform)
}
