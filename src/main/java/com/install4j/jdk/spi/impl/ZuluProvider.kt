/*
 * Builds the Zulu JDK catalogue: a concurrent fetch runs once per entry of PLATFORM_QUERIES, and
 * each JSON response is parsed into ZuluDownload records, keeping one per key per platform.
 * buildReleases then merges these records across platforms into ZuluPlatformRelease objects,
 * filters old Java 8, 9 and 10 releases, and places each group under a JdkCategory, highest major
 * version first. The result is computed once, lazily, on the first loadNodes call. For macOS
 * archives, the class also finds the directory inside the archive that holds the JDK home.
 */
package com.install4j.jdk.spi.impl

import com.install4j.jdk.spi.CommonPlatforms
import com.install4j.runtime.installer.helper.content.HttpConnection
import com.install4j.runtime.installer.helper.content.TextRequestHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream
import org.json.JSONArray
import org.json.JSONObject
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.zip.GZIPInputStream
import java.util.zip.ZipFile

class ZuluProvider : AbstractJdkProvider() {
    /**
     * Sorts each release's bundles by platform string, so platforms appear in a fixed alphabetical
     * order.
     */
    val sortKeyComparator: Comparator<ZuluDownload> = compareBy { it.platform }

    // Orders by the first component, then by the second
    val pairComparator: Comparator<Pair<Int, Boolean>> = compareBy({ it.first }, { it.second })

    /**
     * Starts one fetchBundles call per platform through mapAsync, which yields one collection per
     * platform.
     */
    private suspend fun CoroutineScope.getBundles() =
        PLATFORM_QUERIES.entries.mapAsync {
            fetchBundles(it.key, it.value)
        }

    /**
     * Flattens the per-platform collections into a single list before grouping.
     */
    private suspend fun CoroutineScope.getReleases() =
        buildReleases(getBundles().flatten())

    /**
     * This is a function object so that applyVersionFilters can pass it straight to let; it
     * changes the given map in place.
     */
    public object Java8ReleaseFilter : (MutableMap<String, ZuluPlatformRelease>) -> Unit {
        public override fun invoke(rest: MutableMap<String, ZuluPlatformRelease>) {
            this.removeOlderJava8Releases(rest)
        }

        // Drops Java 8 releases whose update number is below 242; a missing update number counts as 500
        private fun removeOlderJava8Releases(java8Releases: MutableMap<String, ZuluPlatformRelease>) {
            // Keys are collected first and removed afterwards, because removing from a
            // LinkedHashMap while iterating its entries throws ConcurrentModificationException.
            val olderReleases = LinkedHashMap<String, ZuluPlatformRelease>()

            for (entry in java8Releases.entries) {
                val versionNumbers = entry.value.versionList
                // Index 2 holds the update number, so 8u232 with list [8,0,232,…] gives 232 and is
                // removed.
                val n = (if (2 <= versionNumbers.lastIndex) versionNumbers[2] else 500).toInt()

                if (n < 242) {
                    olderReleases.put(entry.key, entry.value)
                }
            }

            for (entry in olderReleases.entries) {
                java8Releases.remove(entry.key)
            }

        }
    }

    /**
     * runBlocking on Dispatchers.IO supplies the CoroutineScope that getReleases needs, and the
     * lazy wrapper stops the network fetch from repeating.
     */
    private val releasesLazy: Lazy<List<BaseNode>> = lazy {
        runBlocking(Dispatchers.IO) { getReleases() }
    }

    data class ZuluDownload(
        val majorVersion: Int,
        val displayName: String,
        val javaVersion: String,
        val versionList: List<Int>,
        val platform: String,
        val javaFx: Boolean,
        val fileName: String,
        val downloadUrl: String
    ) {
        /**
         * pickBetterBundle uses this as the last tie-breaker.
         */
        val isZip: Boolean
            get() = fileName.endsWith(".zip")

        /**
         * For example, major 8 without JavaFX and display name 8u292 give "8 without
         * JavaFX/8u292". This string is the dedup key in fetchBundles and the configKey of the
         * release.
         */
        val key: String
            get() = "${formatVersion(majorVersion, javaFx)}/$displayName"
    }

    class ZuluPlatformRelease(
        displayName: String,
        configKey: String,
        version: String,
        versionList: List<Int>
    ) : PlatformBundle(displayName, configKey, version, versionList) {

        /**
         * buildReleases fills this list with the downloads that share a display name within one
         * version group.
         */
        val bundles: MutableList<ZuluDownload> = mutableListOf()

        val label: String
            get() = displayName

        override fun getPlatforms(): List<String> = bundles.map { it.platform }
        /**
         * Returns the first matching bundle, or null if the release has no build for that
         * platform.
         */
        override fun getFileName(platform: String): String? = bundles.firstOrNull { it.platform == platform }?.fileName
        override fun getDownloadUrl(platform: String): String? = bundles.firstOrNull { it.platform == platform }?.downloadUrl
    }

    override fun getId(): String = ZULU_ID

    override fun loadNodes(): List<BaseNode> = releasesLazy.value

    /**
     * Groups downloads by (major, JavaFX flag) and then by display name, so that one release
     * collects every platform's build of the same version.
     */
    internal fun buildReleases(bundles: List<ZuluDownload>): List<BaseNode> {
        val result = mutableListOf<BaseNode>()
        val entryMap: MutableMap<Pair<Int, Boolean>, MutableMap<String, ZuluPlatformRelease>> = LinkedHashMap()
        for (bundle in bundles) {
            // The JavaFX flag only separates groups for Java 8; for other majors, JavaFX and plain
            // builds fall into the same group.
            val adjustedJavaFxFlag = bundle.majorVersion == 8 && bundle.javaFx
            val key = bundle.majorVersion to adjustedJavaFxFlag
            val entries = entryMap.getOrPut(key) { LinkedHashMap() }
            // The first bundle seen for a display name supplies the release's configKey, version
            // and versionList.
            val platformRelease = entries.getOrPut(bundle.displayName) {
                ZuluPlatformRelease(
                    bundle.displayName,
                    bundle.key,
                    bundle.javaVersion,
                    bundle.versionList
                )
            }
            platformRelease.bundles.add(bundle)
        }

        applyVersionFilters(entryMap)

        // Sorting ascending and then reversing puts the highest major first; for Java 8, (8,true)
        // comes before (8,false).
        for ((majorKey, versionMap) in entryMap.toSortedMap(pairComparator).entries.reversed()) {
            val category = JdkCategory(formatVersion(majorKey.first, majorKey.second))

            for (platformRelease in versionMap.values) {
                if (platformRelease.bundles.size > 1) {
                    platformRelease.bundles.sortWith(sortKeyComparator)
                }
            }

            // Releases are ordered by their Comparable ordering, reversed.
            category.addChildren(versionMap.values.sorted().reversed())
            result.add(category)
        }

        return result
    }

    /**
     * Drops the Java 9 and 10 releases and filters the Java 8 releases with and without JavaFX.
     */
    private fun applyVersionFilters(entryMap: MutableMap<Pair<Int, Boolean>, MutableMap<String, ZuluPlatformRelease>>) {
        // Only the false variants exist for these majors, because buildReleases sets the flag only
        // for Java 8.
        entryMap.remove(9 to false)
        entryMap.remove(10 to false)

        entryMap[8 to false]?.let(Java8ReleaseFilter)
        entryMap[8 to true]?.let(Java8ReleaseFilter)
    }

    /**
     * Makes up to three attempts, 200 ms apart, but retries only on FileNotFoundException; the
     * third failure is rethrown.
     */
    override fun fetchText(url: String, configure: ((HttpConnection) -> Unit)?): TextRequestHandler.TextResponse {
        for (i in 0..2) {
            try {
                return super.fetchText(url, configure)
            } catch (e: FileNotFoundException) {
                if (i == 2) throw e
                Thread.sleep(200)
            }
        }
        throw RuntimeException("could not get $url")
    }

    internal fun fetchBundles(platform: String, query: String): Collection<ZuluDownload> {
        val response = try {
            fetchText("$BUNDLES_URL$query")
        } catch (e: FileNotFoundException) {
            // If a platform's listing is missing, that platform contributes nothing instead of
            // failing the whole load.
            return emptyList()
        }

        val resultMap = LinkedHashMap<String, ZuluDownload>()

        try {
            JSONArray(response.text)
                .filterIsInstance<JSONObject>()
                .forEach { bundleEntry ->
                    val versionArray = bundleEntry.parseIntArray("jdk_version")?.toList()
                    // Entries with no jdk_version, or with a major version below 8, are skipped.
                    if (versionArray.isNullOrEmpty()) return@forEach
                    val majorVersion = versionArray.first()
                    if (majorVersion < 8) return@forEach

                    val fileName = bundleEntry.getString("name")
                    // The macOS queries carry no ext parameter, so only archive files are kept
                    // here.
                    if (platform.startsWith("macos") && !(fileName.endsWith(".tar.gz") || fileName.endsWith(".tgz") || fileName.endsWith(".zip"))) return@forEach

                    val hasJavaFx = fileName.contains("fx-")
                    val downloadUrl = bundleEntry.getString("url")
                    val zuluVersion = bundleEntry.parseIntArray("zulu_version")?.toList() ?: emptyList()
                    val (displayLabel, rawVersionNumbers) = when {
                        versionArray.size == 4 -> if (majorVersion == 8) {
                            "8u${versionArray[2]}" to versionArray
                        } else if (fileName.contains("${versionArray.joinToString(".")}-")) {
                            versionArray.joinToString(".") to versionArray
                        } else {
                            versionArray.subList(0, 3).joinToString(".") to versionArray.subList(0, 3) + 0 + versionArray.subList(3, versionArray.size)
                        }
                        else -> versionArray.joinToString(".") to versionArray
                    }
                    // The zulu_version numbers are appended after the padded JDK version, so they
                    // only matter when the JDK versions are equal.
                    val versionNumbers = rawVersionNumbers.padWithZeros(7) + zuluVersion
                    // Java 8 uses the 1.8.0_N form, for example 1.8.0_232; other majors reuse the
                    // display label.
                    val javaVersionString = if (majorVersion == 8) "1.8.0_${versionArray[2]}" else displayLabel

                    val bundle = ZuluDownload(
                        majorVersion,
                        displayLabel,
                        javaVersionString,
                        versionNumbers,
                        platform,
                        hasJavaFx,
                        fileName,
                        downloadUrl
                    )

                    // Entries with the same key on this platform are reduced to a single preferred
                    // bundle.
                    resultMap[bundle.key] = pickBetterBundle(bundle, resultMap[bundle.key])
                }
        } catch (e: Exception) {
            // The raw response is printed before rethrowing, so the failing JSON can be seen.
            println(response.text)
            throw e
        }

        return resultMap.values
    }

    /**
     * Preference order is: a JavaFX build first, then the higher version list, then a zip archive.
     */
    private fun pickBetterBundle(candidate: ZuluDownload, existing: ZuluDownload?): ZuluDownload {
        if (existing == null) return candidate

        if (candidate.javaFx && !existing.javaFx) return candidate
        if (existing.javaFx && !candidate.javaFx) return existing

        val comparison = VersionComparator.compare(candidate.versionList, existing.versionList)
        if (comparison < 0) return existing
        if (comparison > 0) return candidate

        if (candidate.isZip && !existing.isZip) return candidate
        if (existing.isZip && !candidate.isZip) return existing

        return candidate // pick candidate if we can't pick better
    }

    /**
     * Only macOS archives get a prefix. The first directory entry that resolveMacPrefix accepts
     * decides it, and "" means no prefix was found.
     */
    override fun detectDirectoryLayoutPrefix(platform: String, release: String, bundleFile: File): String {
        if (platform.startsWith("macos")) {
            if (bundleFile.path.endsWith(".zip")) {
                ZipFile(bundleFile).use { zip ->
                    zip.entries().iterator().forEach { entry ->
                        resolveMacPrefix(release, platform, entry.isDirectory, entry.name)?.let { return it }
                    }
                }
                return ""
            } else {
                // Any macOS archive that is not a zip is read as a gzip-compressed tar.
                TarArchiveInputStream(GZIPInputStream(BufferedInputStream(FileInputStream(bundleFile)))).use { tarIn ->
                    var entry = tarIn.nextTarEntry
                    while (entry != null) {
                        resolveMacPrefix(release, platform, entry.isDirectory, entry.name)?.let { return it }
                        entry = tarIn.nextTarEntry
                    }
                }
                return ""
            }
        }
        return ""
    }

    /**
     * The caller passes the release as name.
     */
    private fun resolveMacPrefix(name: String, platform: String, isDirectory: Boolean, entryPath: String): String? {
        if (isDirectory) {
            var normalizedName = normalizeEntryName(entryPath, this, name, platform)
            // Adding the slash lets the .jdk/ check match whether or not the archive stores
            // directory names with a trailing slash.
            if (!normalizedName.endsWith("/")) normalizedName += "/"
            if (normalizedName.startsWith("zulu-") && normalizedName.endsWith(".jdk/")) {
                // For example, "zulu-11.jdk/" becomes "zulu-11.jdk/Contents/Home/".
                return "${normalizedName}Contents/Home/"
            }
        }
        return null
    }

    companion object {
        const val ZULU_ID = "Zulu"

        /**
         * The URL ends with "&" so that a platform query can be appended directly.
         */
        private const val BUNDLES_URL = "https://api.azul.com/zulu/download/community/v1.0/bundles/?bundle_type=jdk&release_status=ga&"

        /**
         * The macOS queries leave out ext, and fetchBundles filters their file types instead.
         */
        internal val PLATFORM_QUERIES = mapOf(
            CommonPlatforms.WINDOWS_AMD64 to "os=windows&arch=x86&hw_bitness=64&ext=zip",
            CommonPlatforms.WINDOWS_X86 to "os=windows&arch=x86&hw_bitness=32&ext=zip",
            CommonPlatforms.LINUX_AMD64 to "os=linux&arch=x86&hw_bitness=64&ext=tar.gz",
            CommonPlatforms.LINUX_X86 to "os=linux&arch=x86&hw_bitness=32&ext=tar.gz",
            "linux_musl-amd64" to "os=linux_musl&arch=x86&hw_bitness=64&ext=tar.gz",
            "linux-aarch64" to "os=linux&arch=arm&hw_bitness=64&ext=tar.gz",
            CommonPlatforms.MACOS_AMD64 to "os=macos&arch=x86",
            CommonPlatforms.MACOS_AARCH64 to "os=macos&arch=arm"
        )

        /**
         * formatVersion(8,false) gives "8 without JavaFX", while formatVersion(8,true) and
         * formatVersion(11,false) give "8" and "11".
         */
        private fun formatVersion(major: Int, hasJavaFx: Boolean): String =
            major.toString() + (if (major == 8 && !hasJavaFx) " without JavaFX" else "")
    }
}
