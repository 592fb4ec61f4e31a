/*
 * Serves a release's per-platform file names and URLs by looking them up in its download list, and
 * formats its version for display.
 */
package com.install4j.jdk.spi.impl

class SemeruRelease(
    displayName: String,
    configKey: String,
    version: String,
    versionList: List<Int>,
    private val majorVersion: Int,
    private val downloads: List<SemeruDownload>
) : PlatformBundle(displayName, configKey, version, versionList) {

    override fun getPlatforms(): List<String> = downloads.map { it.platform }
    /**
     * The first download matching the platform wins, and null means no download has that platform.
     */
    override fun getFileName(platform: String): String? = downloads.find { it.platform == platform }?.fileName
    override fun getDownloadUrl(platform: String): String? = downloads.find { it.platform == platform }?.downloadUrl
    /**
     * For example, major version 8 with the list [8, 392] gives "1.8.0_392".
     */
    override fun getVersion(): String = if (majorVersion == 8 && versionList.size >= 2) {
        "1.8.0_" + versionList[1]
    } else if (versionList.size >= 3 && versionList[2] > 0) {
        versionList.subList(0, 3).joinToString(".")
    } else {
        majorVersion.toString()
    }
}
