package com.install4j.jdk.spi.impl

internal class QueryFileNameRelease(
    displayName: String,
    configKey: String,
    version: String,
    versionList: List<Int>
) : PlatformBundle(displayName, configKey, version, versionList) {
    // The file name is carried in the download URL after the first '='
    override fun getFileName(platform: String): String? {
        val downloadUrl = getDownloadUrl(platform)
        return downloadUrl?.substringAfter("=")
    }
}
