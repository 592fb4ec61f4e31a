/*
 * Lists Semeru Runtime JDK releases from one GitHub repository per major version, each loaded
 * through loadWithCache. Majors are probed upward from 16 until one fails to load, and then 11 and
 * 8 are loaded. Each release's tag and assets become a release node under the category for its
 * major. The categories that loaded are added to the node list in descending major order, even
 * when a later load fails or throws.
 */
package com.install4j.jdk.spi.impl

import org.json.JSONObject

class SemeruProvider : GithubProvider() {
    override fun getId() = "Semeru"
    override fun getDisplayName() = "Semeru Runtime"

    override fun collectNodes(nodes: MutableList<BaseNode>): Boolean {
        val majorVersionToNodes = mutableMapOf<Int, JdkCategory>()
        try {
            // collect major versions from 16 upwards until the first one that cannot be loaded
            for (majorVersion in generateSequence(16, Int::inc)) {
                // Stops before Int.inc would overflow, so the sequence cannot wrap around to
                // negative majors.
                val stopRequested = majorVersion == Int.MAX_VALUE
                if (!collectMajorVersion(majorVersion, majorVersionToNodes)) {
                    break
                } else if (stopRequested) {
                    break
                }
            }
            // A failure for 11 skips 8 and reports failure, while the finally block still
            // publishes whatever was collected.
            if (!collectMajorVersion(11, majorVersionToNodes)) {
                return false
            }
            return collectMajorVersion(8, majorVersionToNodes)
        } finally {
            // toSortedMap orders the categories by ascending major, and reversing puts the highest
            // major first.
            nodes.addAll(majorVersionToNodes.toSortedMap().values.reversed())
        }
    }

    private fun collectMajorVersion(major: Int, majorVersionToNodes: MutableMap<Int, JdkCategory>): Boolean {
        // getOrDefault builds a fresh category on every call, but it is stored only after a
        // successful load, so a failed major leaves no empty category.
        val category = majorVersionToNodes.getOrDefault(major, createMajorNode(major))
        return if (loadWithCache(releasesUrl(major), productName(major)) { objects ->
            for (obj in objects) {
                try {
                    val tagName = obj.getString("tag_name")
                    // The version starts at the first digit of the tag, so any leading letters are
                    // dropped.
                    val versionFirstCharIndex = tagName.indexOfFirst(Char::isDigit)
                    val tagVersion = tagName.substring(versionFirstCharIndex)
                    addAssets(obj, tagVersion, category, major)
                } catch (e: Exception) {
                    // A malformed release is printed and skipped, so the rest of the page still
                    // loads.
                    e.printStackTrace()
                }
            }
        }) {
            majorVersionToNodes.putIfAbsent(major, category)
            true
        } else false
    }

    private fun createMajorNode(major: Int) = JdkCategory(major.toString())

    private fun renameArch(arch: String) = if (arch == "x64") {
        "amd64"
    } else {
        arch
    }

    private fun renameOs(os: String) = if (os == "mac") {
        "macos"
    } else {
        os
    }

    private fun addAssets(obj: JSONObject, version: String, category: JdkCategory, major: Int) {
        val downloads = mutableListOf<SemeruDownload>()
        val assets = obj.getJSONArray("assets")
        for (asset in assets) {
            if (asset !is JSONObject) {
                continue
            }
            val fileName = asset.getString("name")
            // Only .tar.gz or .zip archives whose names contain both -jdk_ and -open- are used.
            if (!(fileName.endsWith(".tar.gz") || fileName.endsWith(".zip")) || !fileName.contains("-jdk_") || !fileName.contains("-open-")) {
                continue
            }
            // For a name ending in -jdk_x64_linux_17.0.1_12_openj9-0.29.1.tar.gz this yields
            // x64_linux_..., so arch x64 becomes amd64 and the platform is linux-amd64.
            val fileNameParts = fileName.substringAfter("-jdk_").removeSuffix(".tar.gz").removeSuffix(".zip")
            val arch = renameArch(fileNameParts.substringBefore("_"))
            val os = renameOs(fileNameParts.substringAfter("_").substringBefore("_"))
            val platformName = "$os-$arch"
            val downloadUrl = asset.getString("browser_download_url")
            downloads.add(SemeruDownload(platformName, fileName, downloadUrl))
        }
        // A release with no matching assets adds no node.
        if (downloads.isNotEmpty()) {
            val versionParts = if (version.startsWith("8u")) {
                // For 8u302-b08, splitting on u, - and _ gives [8,302,8], and only the first three
                // parts are kept.
                version.substringBefore("_openj9").split("u", "-", "_").map { it.removePrefix("b").toInt() }.subList(0, 3)
            } else {
                val versionWithoutOpenJ9 = version.substringBefore("_openj9")
                val openJ9Version = versionWithoutOpenJ9.substringAfter("+", "")
                // For 17.0.1+12 this is [17,0,1] passed through padWithZeros(3), followed by [12]
                // from the part after +; when there is no +, nothing is appended.
                versionWithoutOpenJ9.substringBefore("+").split(".").map { it.toInt() }.padWithZeros(3) + if (openJ9Version.isEmpty())
                    emptyList()
                else
                    listOf(openJ9Version.toInt())
            }
            category.addChild(SemeruRelease(version, "${category.displayName}/$version", version, versionParts, major, downloads))
        }
    }

    private fun releasesUrl(major: Int) = "https://api.github.com/repos/ibmruntimes/semeru$major-binaries/releases"

    private fun productName(major: Int) = "semeru$major"
}
