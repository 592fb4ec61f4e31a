/*
 * Lists JetBrains Runtime releases by combining archives scraped from an HTML index page with the
 * releases from fetchWebReleases("jetbrains"), joined by mergeReleases. Archive link names on the
 * index are parsed into releases keyed by major version and display name. Each release collects
 * one download URL per platform, and the releases are then grouped into one category per major
 * version. If loading the index throws, only that part is empty and the web releases are still
 * returned.
 */
package com.install4j.jdk.spi.impl

import java.io.File

class JbrJdkProvider : AbstractJdkProvider() {

    companion object {
        const val jbrId = "JBR"
        const val java8Prefix = "8u"
        const val intellijJbrRepo = "intellij-jbr"
    }

    private val nodes: List<BaseNode> by lazy {
        val legacyVersions = try {
            connectionFlags
        } catch (e: Exception) {
            emptyList()
        }

        val jbrsdkVersions = fetchWebReleases("jetbrains")
        mergeReleases(legacyVersions, jbrsdkVersions)
    }

    override fun getId(): String = jbrId
    override fun getDisplayName(): String = "JetBrains Runtime"
    override fun loadNodes(): List<BaseNode> = nodes

    private val connectionFlags: List<BaseNode>
        get() {
            val response = fetchText("https://dl.bintray.com/jetbrains/$intellijJbrRepo")
            val text = response.text
            return if (response.isSuccess && text != null) parseIndex(text) else emptyList()
        }

    /**
     * Java 8 releases whose archive paths do not begin with a jdk path component are left
     * unstripped; all other releases use the default prefix removal.
     */
    override fun removeArchivePrefix(relativeFile: File, release: String, platform: String): File = if (release.startsWith("8/") && !relativeFile.startsWith("jdk")) {
        relativeFile
    } else {
        super.removeArchivePrefix(relativeFile, release, platform)
    }

    private fun parseIndex(s: String): List<BaseNode> {
        // Captures an archive base name that starts with jbr and sits between '>' and .tar.gz</a>.
        val searchTextRegex = Regex(">(jbr.*?)\\.tar\\.gz</a>")
        val versions = LinkedHashMap<String, PlatformBundle>()
        val archiveNames = searchTextRegex.findAll(s).map { it.groupValues[1] }.toList()
        for (archiveName in archiveNames) {
            val nameParts = archiveName.split("-")
            // A name must split into exactly five dash-separated parts, type-version-os-arch-flag,
            // e.g. jbrsdk-11_0_10-linux-x64-b1145.96; any other name is skipped.
            if (nameParts.size != 5) {
                continue
            }
            val type = nameParts[0]
            val version = nameParts[1].replace('_', '.')
            val os = nameParts[2]
            val arch = nameParts[3]
            val flag = nameParts[4]
            if (version.startsWith(java8Prefix) && type == "jbrx") {
                continue
            }
            val platformName = normalizeOs(os) + "-" + normalizeArch(arch)
            val downloadUrl = "https://bintray.com/jetbrains/$intellijJbrRepo/download_file?file_path=$archiveName.tar.gz"
            val displayName = "$version-$flag"
            // Sort key parts: for the example, [11,0,10] passed through padWithZeros(5), followed
            // by [1145,96] from the flag.
            val versions2 = parseVersionParts(version).padWithZeros(5) + parseVersionParts(flag)
            // For the example the key is 11/11.0.10-b1145.96, so archives for other platforms with
            // the same key add their URLs to the same release.
            val releaseKey = "${majorVersionOf(version)}/$displayName"
            val release = versions.getOrPut(releaseKey) { QueryFileNameRelease(displayName, releaseKey, version, versions2) }
            release.putDownloadUrl(platformName, downloadUrl)
        }
        val majorVersionToReleases = LinkedHashMap<String, MutableList<PlatformBundle>>()

        for (release in versions.values) {
            val majorVersion = majorVersionOf(release.getVersion())
            majorVersionToReleases.getOrPut(majorVersion) { ArrayList() }.add(release)
        }

        val categories = ArrayList<BaseNode>(majorVersionToReleases.size)
        for ((majorVersion, releases) in majorVersionToReleases) {
            val category = JdkCategory(majorVersion)
            // Categories keep the order in which their majors were first seen, while the releases
            // inside each are placed in the reverse of their natural order.
            category.addChildren(releases.sortedWith(Comparator.reverseOrder()))
            categories.add(category)
        }
        return categories
    }

    private fun parseVersionParts(v: String): List<Int> {
        // Splits on . - _ + and u, drops a leading b and maps non-numeric parts to 0, so 8u202
        // gives [8,202] and b1145.96 gives [1145,96].
        return v.split(".", "-", "_", "+", "u").map { it.removePrefix("b").toIntOrNull() ?: 0 }
    }

    /**
     * 8u202 maps to 8 and 11.0.10 maps to 11.
     */
    private fun majorVersionOf(version: String): String = if (version.startsWith(java8Prefix)) "8" else version.substringBefore(".")

    private fun normalizeOs(os: String) = if (os == "osx") "macos" else os

    private fun normalizeArch(arch: String) = if (arch == "i586") "x86" else if (arch == "x64") "amd64" else arch
}
