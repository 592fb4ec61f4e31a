/*
 * Answers platform, file name and URL queries from a fixed download list, and builds the version
 * string from the raw version through VersionParser.
 */
package com.install4j.jdk.spi.impl

internal class CorrettoRelease(
    displayName: String,
    configKey: String,
    private val version: String,
    private val majorVersion: Int,
    private val downloads: List<CorrettoDownload>
) : UrlRelease(displayName, configKey) {

    override fun getPlatforms(): List<String> = downloads.map { it.platform }

    /**
     * If a platform is listed twice, the first entry wins; an unlisted platform gives null.
     */
    override fun getFileName(platform: String): String? = downloads.firstOrNull { it.platform == platform }?.fileName

    override fun getDownloadUrl(platform: String): String? = downloads.firstOrNull { it.platform == platform }?.downloadUrl

    override fun getVersion(): String {
        val updateNumber = VersionParser.getUpdateNumber(version, majorVersion)

        return if (majorVersion == 8) {
            if (updateNumber > 0) {
                "1.8.0_$updateNumber"
            } else {
                "1.8.0"
            }
        } else {
            if (updateNumber == 0) {
                majorVersion.toString()
            } else {
                "$majorVersion.0.$updateNumber"
            }
        }
    }
}
