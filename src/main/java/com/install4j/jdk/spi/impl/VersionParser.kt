/*
 * Pulls the update number out of a Corretto version string for a given major version, giving 0
 * when it can't.
 */
package com.install4j.jdk.spi.impl

internal object VersionParser {
    private const val downloadBaseUrl = "https://corretto.aws/downloads/resources/"

    fun getUpdateNumber(versionNumber: String, majorVersion: Int): Int {
        return parseUpdateNumber(versionNumber, majorVersion)
    }

    private fun parseUpdateNumber(versionNumber: String, majorVersion: Int): Int {
        return try {
            if (majorVersion == 8) {
                // Java 8 versions carry the update number at a fixed position
                val versionPart = versionNumber.substring(2, 5)
                versionPart.toInt()
            } else {
                val prefix = "$majorVersion.0."
                if (versionNumber.startsWith(prefix)) {
                    // For 17, "17.0.11.9.1" drops "17.0." and cuts at the first '.', '-', '_' or
                    // '+', giving 11.
                    versionNumber.substringAfter(prefix).substringBefore('.').substringBefore('-').substringBefore('_').substringBefore('+').toInt()
                } else {
                    0
                }
            }
        } catch (e: Exception) {
            // Any parse failure is printed and treated as update 0.
            e.printStackTrace()
            0
        }
    }
}
