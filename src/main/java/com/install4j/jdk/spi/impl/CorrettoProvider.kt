/*
 * Builds Amazon Corretto JDK nodes from GitHub release listings. It reads the shared corretto-jdk
 * repository first, whose releases are grouped by the major version at the start of their tag, and
 * then the corretto-17, -11 and -8 repositories. Download links are scraped from each release's
 * body text by matching per-platform file-name patterns. A failed load for jdk, 11 or 8 stops
 * collection and returns false, while a failed load for 17 is ignored. Whatever categories were
 * gathered are still added to the output in descending major-version order.
 */
package com.install4j.jdk.spi.impl

import com.install4j.jdk.spi.CommonPlatforms
import org.json.JSONObject

class CorrettoProvider : GithubProvider() {
    companion object {
        private const val LINUX_ARM64 = "linux-aarch64"
        private const val ALPINE_LINUX_AMD64 = "alpine-linux-amd64"
        private val PLATFORMS = listOf(
            CommonPlatforms.WINDOWS_AMD64,
            CommonPlatforms.WINDOWS_X86,
            CommonPlatforms.LINUX_AMD64,
            CommonPlatforms.MACOS_AMD64,
            LINUX_ARM64,
            ALPINE_LINUX_AMD64)
    }

    override fun getId(): String {
        return "Corretto"
    }

    override fun getDisplayName(): String {
        return "Amazon Corretto"
    }

    override fun collectNodes(nodes: MutableList<BaseNode>): Boolean {
        // Insertion order does not matter here, because the map is sorted before its values are
        // copied out.
        val majorVersionNodes: MutableMap<Int, JdkCategory> = LinkedHashMap<Int, JdkCategory>()
        try {
            if (!addJdkNodes(majorVersionNodes)) {
                return false
            }
            addMajorVersion(17, majorVersionNodes)
            if (!addMajorVersion(11, majorVersionNodes)) {
                return false
            }
            return addMajorVersion(8, majorVersionNodes)
        } finally {
            // Runs on early return and on exceptions alike, so partial results still reach nodes.
            // For example, keys 8, 11, 17, 21 are added as 21, 17, 11, 8.
            nodes.addAll(majorVersionNodes.toSortedMap().values.reversed())
        }
    }

    private fun addJdkNodes(majorVersionNodes: MutableMap<Int, JdkCategory>): Boolean {
        if (!loadWithCache(releasesUrl("jdk"), releaseKey("jdk")) { jsonObjects ->
                // Releases of the shared repository are grouped by the major version in their tag
                jsonObjects.forEach { jsonObject ->
                    val tagName = jsonObject.getString("tag_name")
                    // For example, tag "21.0.1.12.1" gives 21. Tags without a numeric prefix are
                    // skipped.
                    val majorVersion = tagName.substringBefore('.').toIntOrNull() ?: return@forEach
                    val node = majorVersionNodes.getOrPut(majorVersion) { newMajorVersion(majorVersion) }
                    addRelease(jsonObject, tagName, node, majorVersion)
                }
            }) {
            return false
        }
        return true
    }

    private fun addMajorVersion(majorVersion: Int, majorVersionNodes: MutableMap<Int, JdkCategory>): Boolean {
        // Reuses a category already created from the shared repository, so releases from both
        // sources merge under one major version.
        val node = majorVersionNodes.getOrDefault(majorVersion, newMajorVersion(majorVersion))
        if (!loadWithCache(releasesUrl(majorVersion.toString()), releaseKey(majorVersion.toString())) { jsonObjects ->
                jsonObjects.forEach { jsonObject ->
                    val tagName = jsonObject.getString("tag_name")
                    addRelease(jsonObject, tagName, node, majorVersion)
                }
            }) {
            return false
        }
        // A newly created category is stored only after a successful load.
        majorVersionNodes.putIfAbsent(majorVersion, node)
        return true
    }

    private fun newMajorVersion(majorVersion: Int): JdkCategory {
        return JdkCategory(majorVersion.toString())
    }

    private fun platformPatterns(platform: String): List<String> {
        return when (platform) {
            // The negative lookahead rejects names containing "-alpine", so Alpine archives are
            // not taken as the plain linux-amd64 download.
            CommonPlatforms.LINUX_AMD64 -> listOf("amazon-corretto-((?!-alpine).)*?-linux-x64.tar.gz")
            CommonPlatforms.MACOS_AMD64 -> listOf("amazon-corretto-.*?-macosx-x64.tar.gz")
            // Two file-name forms are tried. When both occur in the body, the pattern listed first
            // wins.
            CommonPlatforms.WINDOWS_AMD64 -> listOf("amazon-corretto-.*?-windows-x64.zip", "amazon-corretto-.*?-windows-x64-jdk.zip")
            CommonPlatforms.WINDOWS_X86 -> listOf("amazon-corretto-.*?-windows-x86.zip", "amazon-corretto-.*?-windows-x86-jdk.zip")
            LINUX_ARM64 -> listOf("amazon-corretto-.*?-linux-aarch64.tar.gz")
            ALPINE_LINUX_AMD64 -> listOf("amazon-corretto-.*?-alpine-linux-x64.tar.gz")
            else -> listOf("amazon-corretto-.*?-$platform.tar.gz" )
        }
    }

    private fun addRelease(
        jsonObject: JSONObject,
        tagName: String,
        majorVersionNode: JdkCategory,
        majorVersion: Int) {
        val downloads = parseBinaries(jsonObject)
        // Releases with no recognised download link for any platform add no node.
        if (downloads.isNotEmpty()) {
            val correttoRelease = CorrettoRelease(
                tagName,
                majorVersionNode.displayName + "/" + tagName,
                tagName,
                majorVersion,
                downloads)
            majorVersionNode.addChild(correttoRelease)
        }
    }

    private fun parseBinaries(jsonObject: JSONObject): List<CorrettoDownload> {
        val body = jsonObject.getString("body")
        val downloads: MutableList<CorrettoDownload> = ArrayList<CorrettoDownload>()
        // Bodies without this download host yield an empty list.
        if (body.contains("https://corretto.aws/downloads/resources/")) {
            // For each platform, the regex is the escaped host prefix, a lazily matched path, then
            // "/" and the platform pattern. The file name is the last path segment of the match,
            // such as "amazon-corretto-17.0.1.12.1-linux-x64.tar.gz".
            PLATFORMS.forEach { platform ->
                platformPatterns(platform)
                    .mapNotNull { Regex("${Regex.escape("https://corretto.aws/downloads/resources/")}.*?/$it").find(body)?.value }
                    .firstOrNull()
                    ?.let {
                        downloads.add(CorrettoDownload(platform, it.substringAfterLast('/'), it))
                    }
            }
        }
        return downloads
    }

    /**
     * For example, "jdk" selects the shared corretto-jdk repository and "11" selects corretto-11.
     */
    private fun releasesUrl(version: String) = "https://api.github.com/repos/corretto/corretto-$version/releases"

    /**
     * Cache key passed to loadWithCache, such as "correttojdk" or "corretto17".
     */
    private fun releaseKey(version: String) = "corretto${version}"
}
