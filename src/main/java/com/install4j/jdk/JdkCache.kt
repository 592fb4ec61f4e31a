/*
 * Finds, downloads and unpacks JDK releases under the application's JRE cache directory, keeping
 * each release in "original/<cache key>" with small marker files beside the archive for platform,
 * version, module index and missing platform. resolveJdkHome and resolveJdkDownload go through
 * resolveForPlatform, which picks the primary or fallback source configuration. That in turn calls
 * resolveJdkForPlatform, which checks the cache first, asks before downloading, and then runs a
 * JdkDownloadAction with progress. Versions of the form "<category>/latest" are redirected through
 * mapping files in a "latest" directory written by cacheSourceMapping, and refreshedKeys records
 * which mappings were written in this process. On arm64 macOS a resolution that throws
 * BuildException is retried for x64 macOS, and the original error is kept if that also fails.
 */
package com.install4j.jdk

import com.welneria.internal.io.FileUtils
import com.melmedor.launcher.BuildException
import com.install4j.Install4JApplication
import com.install4j.jdk.spi.CommonPlatforms
import com.install4j.jdk.spi.JdkProvider
import com.install4j.jdk.spi.JdkReleaseNode
import com.install4j.jdk.spi.impl.UrlRelease
import com.install4j.runtime.installer.helper.content.Downloader
import org.gjt.jclasslib.io.ClassFileReader
import java.io.File
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.ZipFile

/**
 * Resolves JDK releases from JDK providers and manages the cache of downloaded and extracted releases.
 */
object JdkCache {
    // Cache keys whose "latest" mapping has been written in this session
    private val refreshedKeys = ConcurrentHashMap.newKeySet<String>()

    /**
     * Source/fallback/platform combinations whose primary resolution threw JdkCacheException and
     * whose fallback then succeeded; resolveForPlatform reads it to go straight to the fallback on
     * later calls.
     */
    private val fallbackKeys = mutableSetOf<FallbackMemento>()

    /**
     * Data class equality covers all three properties, so a memento matches only the same pair of
     * configurations on the same platform, as decided by JdkSourceConfig's own equals.
     */
    private data class FallbackMemento(
        val jdkSourceConfig: JdkSourceConfig,
        val fallbackJdkSourceConfig: JdkSourceConfig?,
        val platform: String
    )

    // ========== Platform-aware reads ==========

    fun getPlatformName(jdkHome: File): String? {
        // A home outside the cache directory never gets marker files, so null is returned without
        // looking for one.
        return if (!isInCacheDirectory(jdkHome)) {
            null
        } else {
            // The marker is written beside the archive, while a home may be the "extracted" child
            // of that directory, so the parent is tried second.
            readPlatformInfo(jdkHome) ?: readPlatformInfo(jdkHome.parentFile)
        }
    }

    fun getVersionName(jdkHome: File): String? {
        return if (!isInCacheDirectory(jdkHome)) {
            null
        } else {
            // Same two-level lookup as getPlatformName, for the version marker that is only
            // written when a release version was known.
            readVersionInfo(jdkHome) ?: readVersionInfo(jdkHome.parentFile)
        }
    }

    private fun isInCacheDirectory(file: File): Boolean {
        // File.startsWith compares whole path components, so a sibling directory whose name merely
        // begins with the cache directory's name does not count as inside it.
        val fileCanonical = FileUtils.canonicalOrAbsolute(file)
        val cacheDirCanonical = FileUtils.canonicalOrAbsolute(Install4JApplication.getInstance().jreCacheDirectory).absolutePath
        return fileCanonical.startsWith(cacheDirCanonical)
    }

    private fun readPlatformInfo(dir: File): String? {
        val info = File(dir, "install4j_platform_info")
        return if (info.isFile) {
            // Only spaces and line breaks are trimmed, so a marker ending in a newline yields the
            // bare platform name.
            info.readText().trim(' ', '\n', '\r')
        } else null
    }

    private fun readVersionInfo(dir: File): String? {
        val info = File(dir, "install4j_version_info")
        return if (info.isFile) {
            info.readText().trim(' ', '\n', '\r')
        } else null
    }

    fun getExtractedJreDir(jdkHome: File): File {
        // Unlike getExtractedJdkDir, this does not check the cache location; any home without an
        // extractedJre child, such as one whose release version did not start with "1.", is
        // returned unchanged.
        val jre = File(jdkHome, "extractedJre")
        return if (jre.exists()) jre else jdkHome
    }

    /**
     * Homes outside the cache are returned as is; inside it, the "extracted" child is preferred
     * once extraction has created it.
     */
    fun getExtractedJdkDir(jdkHome: File): File =
        if (isInCacheDirectory(jdkHome)) existingChildOrSelf(jdkHome, "extracted") else jdkHome

    private fun existingChildOrSelf(dir: File, name: String): File {
        val child = File(dir, name)
        return if (child.exists()) child else dir
    }

    // ========== Metadata-based resolution ==========

    /**
     * Resolves the JDK release for the current platform, downloading and extracting it if necessary.
     *
     * @return the extracted JDK directory, or null if nothing is cached and no download was allowed
     */
    fun resolveJdkHome(
        jdkSourceConfig: JdkSourceConfig,
        fallbackConfig: JdkSourceConfig?,
        progressInterface: JdkBundleConfig,
        refresh: Boolean = false
    ): File? {
        // The returned record can name the fallback configuration, so the version passed to
        // extraction comes from usedSourceConfig rather than jdkSourceConfig.
        val executionJreDownload = resolveJdkDownload(jdkSourceConfig, fallbackConfig, progressInterface, refresh)
        // The file is null when nothing was cached and askForDownload declined, or when the
        // download action returned null; no extraction happens then.
        val cachedFile = executionJreDownload.file ?: return null

        // For any platform name starting with "macos-", entries sit under Contents/Home/, so that
        // prefix goes to PrefixConcatenator; otherwise the prefix is empty.
        val indexPrefix = if (currentPlatform.startsWith("macos-")) "Contents/Home/" else ""
        // Extraction is skipped when the "extracted" sibling already exists, so repeated calls
        // reuse the earlier result.
        return extractToSibling(cachedFile, "extracted", jdkSourceConfig, currentPlatform, executionJreDownload.usedSourceConfig.version, progressInterface,
            extractionPath = PrefixConcatenator(indexPrefix))
    }

    /**
     * Resolves the latest release of the given Java version from a JDK provider.
     */
    fun downloadLatestJdk(jdkProviderId: String, javaVersion: Int, progressInterface: JdkBundleConfig): File? =
        resolveJdkHome(ProviderReleaseSelection(jdkProviderId, "$javaVersion/latest"), null, progressInterface, true)

    /**
     * Readers pass false so a lookup never creates the directory; only cacheSourceMapping passes
     * true, just before writing a mapping.
     */
    private fun getLatestCacheDir(createIfNecessary: Boolean): File {
        val appCache = Install4JApplication.getInstance().jreCacheDirectory
        val latestCache = File(appCache, "latest")
        if (createIfNecessary) {
            latestCache.mkdirs()
        }
        return latestCache
    }

    /**
     * Only BuildException triggers the x64 retry, and only on arm64 macOS; an UnknownHostException
     * is an IOException and propagates unchanged.
     */
    fun resolveJdkDownload(jdkSourceConfig: JdkSourceConfig, fallbackConfig: JdkSourceConfig?, progressInterface: JdkBundleConfig, forceLatest: Boolean = false): ExecutionJreDownload {
        try {
            return resolveForPlatform(jdkSourceConfig, fallbackConfig, progressInterface, currentPlatform, forceLatest)
        } catch (e: BuildException) {
            if (currentPlatform != CommonPlatforms.MACOS_AARCH64) {
                throw e
            }
            // Fall back to x64 on arm64 Macs
            try {
                return resolveForPlatform(jdkSourceConfig, fallbackConfig, progressInterface, CommonPlatforms.MACOS_AMD64, forceLatest)
            } catch (e2: BuildException) {
                // If the fallback also fails, throw the original exception
            }
            // The x64 failure is dropped so the caller sees the error for the native platform.
            throw e
        }
    }

    private fun resolveForPlatform(configuration: JdkSourceConfig, fallbackConfiguration: JdkSourceConfig?, progress: JdkBundleConfig, platform: String, forceRefresh: Boolean = false): ExecutionJreDownload {
        // Built before the try so the catch block can record the same key.
        val fallbackKey = FallbackMemento(configuration, fallbackConfiguration, platform)
        try {
            // The fallback is used up front only when one is given and an earlier call with the
            // same memento needed it; e.g. after (A, B, p) fell back once, the next (A, B, p) call
            // resolves B without trying A.
            val effectiveConfig = if (fallbackConfiguration == null || !fallbackKeys.contains(fallbackKey)) {
                configuration
            } else {
                fallbackConfiguration
            }
            return ExecutionJreDownload(resolveJdkForPlatform(effectiveConfig, progress, platform, forceRefresh), effectiveConfig)
        } catch (e: JdkCacheException) {
            // Only JdkCacheException switches to the fallback, and the memento is added only after
            // the fallback resolved without throwing, so a failing fallback propagates and future
            // calls still try the primary first.
            if (fallbackConfiguration != null) {
                progress.setStatusMessage(e.message + ", trying project configuration as fallback")
                val file = resolveJdkForPlatform(fallbackConfiguration, progress, platform, forceRefresh)
                fallbackKeys.add(fallbackKey)
                return ExecutionJreDownload(file, fallbackConfiguration)
            } else {
                throw e
            }
        }
    }

    /**
     * Same arm64-to-x64 retry as resolveJdkDownload, but without a fallback configuration and
     * without reporting which configuration was used.
     */
    fun resolveJdk(configuration: JdkSourceConfig, progressInterface: JdkBundleConfig, forceRefresh: Boolean = false): File? {
        try {
            return resolveJdkForPlatform(configuration, progressInterface, currentPlatform, forceRefresh)
        } catch (e: BuildException) {
            if (currentPlatform != CommonPlatforms.MACOS_AARCH64) {
                throw e
            }
            // Fall back to x64 on arm64 Macs
            try {
                return resolveJdkForPlatform(configuration, progressInterface, CommonPlatforms.MACOS_AMD64, forceRefresh)
            } catch (e2: BuildException) {
                // If the fallback also fails, throw the original exception
            }
            throw e
        }
    }

    fun resolveJdkForPlatform(configuration: JdkSourceConfig, progressInterface: JdkBundleConfig, requestedPlatform: String, forceRefresh: Boolean = false): File? {
        // A cached archive wins over any download; for a "/latest" version the lookup follows the
        // mapping file only when forceRefresh is set or the mapping was written in this process.
        val jdkDir = findCachedPlatformDir(configuration, requestedPlatform, forceRefresh)
        if (jdkDir != null) {
            return jdkDir
        }
        // A download needs consent through askForDownload; declining yields null rather than an
        // error.
        if (!progressInterface.askForDownload()) {
            return null
        }
        try {
            return findJdkRelease(configuration, progressInterface, requestedPlatform)
        } catch (unknownHostException: UnknownHostException) {
            // Fall back to the cached latest release if the provider cannot be reached
            if (configuration.version.endsWith("/latest") && !forceRefresh) {
                val latest = findCachedPlatformDir(configuration, requestedPlatform, true)
                if (latest != null) {
                    progressInterface.reportWarning("JDK provider ${unknownHostException.message} not reachable, resolved latest release from cache", "resolvedLatestFromCache")
                    return latest
                }
            }
            // Rethrown for fixed version keys, when forceRefresh was already set, or when no
            // mapped release is cached.
            throw unknownHostException
        }
    }

    internal fun findCachedPlatformDir(configuration: JdkSourceConfig, requestedPlatform: String, forceRefresh: Boolean = false): File? {
        val cacheDir = resolveCachedJdk(configuration, requestedPlatform, false, forceRefresh)
        if (cacheDir.exists()) {
            // The marker turns a cached negative result into a JdkCacheException, so a release
            // known to lack this platform is not searched again and resolveForPlatform can switch
            // to its fallback.
            if (File(cacheDir, "install4j_platform_not_found").isFile) {
                throwPlatformNotFound(requestedPlatform, cacheDir)
            }
            // Only files of a detectable archive type count, and listFiles gives no order
            // guarantee, so with several archives any one of them may be returned.
            val filesInDir = cacheDir.listFiles { obj: File -> obj.isJdkArchive }
            if (filesInDir != null && filesInDir.isNotEmpty()) {
                return filesInDir[0]
            }
        }
        return null
    }

    internal fun resolveCachedJdk(configuration: JdkSourceConfig, platform: String, createIfNecessary: Boolean = false, forceRefresh: Boolean = false): File {
        val cacheKey = configuration.getCacheKey(platform)
        // The mapping file latest/<key of the "/latest" selection> holds the cache key of the
        // concrete release, e.g. a "17/latest" selection maps to the key that resolveLatestConfig
        // built from the release node.
        if (configuration.version.endsWith("/latest") && (forceRefresh || refreshedKeys.contains(cacheKey))) {
            val latestCacheDir = getLatestCacheDir(false)
            val mappingFile = File(latestCacheDir, cacheKey)
            if (mappingFile.exists()) {
                val actualCacheKey = mappingFile.readText()
                // The mapped directory is returned without mkdirs even when createIfNecessary is
                // set.
                return getOriginalDir(actualCacheKey)
            }
        }
        val cacheDir = getOriginalDir(cacheKey)
        if (createIfNecessary) {
            cacheDir.mkdirs()
        }
        return cacheDir
    }

    private fun getOriginalDir(cacheKey: String): File =
        File(Install4JApplication.getInstance().jreCacheDirectory, "original/$cacheKey")

    private fun findJdkRelease(configuration: JdkSourceConfig, progressInterface: JdkBundleConfig, platform: String): File? =
        progressInterface.executeWithProgress("Finding JDK release ${configuration.version} [$platform]",
            JdkDownloadAction(configuration, platform, progressInterface))

    /**
     * The cache directory travels inside the exception so recordPlatformNotFound can put the
     * marker where findCachedPlatformDir looks for it.
     */
    internal fun throwPlatformNotFound(platformName: String, cacheDir: File): Nothing {
        throw JdkCacheException("Platform $platformName not found in JDK release", cacheDir)
    }

    internal fun cacheSourceMapping(sourceConfig: JdkSourceConfig, latestConfig: JdkSourceConfig, platform: String) {
        // The key is marked before the file is written; if no mapping file exists,
        // resolveCachedJdk still falls back to the unmapped directory.
        refreshedKeys.add(sourceConfig.getCacheKey(platform))
        val latestCache = getLatestCacheDir(true)
        File(latestCache, sourceConfig.getCacheKey(platform)).writeText(latestConfig.getCacheKey(platform))
    }

    /**
     * A "/latest" selection is replaced by one pinned to the release node's configKey under the
     * same vendor, so the download is cached under a concrete key; fixed versions pass through.
     */
    internal fun resolveLatestConfig(version: String, configuration: JdkSourceConfig, releaseNode: JdkReleaseNode): JdkSourceConfig =
        if (version.endsWith("/latest")) ProviderReleaseSelection(configuration.vendor, releaseNode.configKey) else configuration

    internal fun findReleaseNode(provider: JdkProvider, requestedVersion: String, requestedPlatform: String): JdkReleaseNode {
        // For "/latest" the provider is asked for the newest release in the category before that
        // suffix, e.g. "17/latest" queries category "17" for the platform; fixed keys are looked
        // up without a platform, and both misses raise BuildException.
        return if (requestedVersion.endsWith("/latest")) {
            provider.getLatestByCategoryKey(requestedVersion.removeSuffix("/latest"), requestedPlatform)
                ?: throw BuildException("No JDK release in $requestedVersion found for platform $requestedPlatform")
        } else {
            provider.getByConfigKey(requestedVersion)
                ?: throw BuildException("JDK release with key $requestedVersion not found")
        }
    }

    internal fun downloadFile(url: String, destination: File, label: String, progressInterface: JdkBundleConfig) {
        progressInterface.setStatusMessage("Downloading $label")
        // use closes the Downloader whether the transfer finishes or throws, and the cancel
        // callback is registered before connect so it covers the whole transfer.
        Downloader(getConnectionCount(), progressInterface).use { downloader ->
            progressInterface.addCompletionCallback(CancelDownloaderCallback(downloader))
            downloader.connect(url).download(destination, -1, false)
        }
    }

    /**
     * Passed to the Downloader: 1 when the application asks for single-connection downloads,
     * otherwise 3.
     */
    private fun getConnectionCount(): Int = if (Install4JApplication.getInstance().isSingleConnectionDownload()) 1 else 3

    /**
     * Whether this file has an archive type that can be extracted.
     */
    private val File.isJdkArchive: Boolean
        get() = detectArchiveType(this) != null

    /** Writes a marker file recording that the platform is not available in the cached release. */
    fun recordPlatformNotFound(platformNotFoundException: JdkCacheException) {
        val marker = File(platformNotFoundException.cacheDirectory, "install4j_platform_not_found")
        // An existing marker is left untouched; parent directories are created because the release
        // directory may not exist yet.
        if (!marker.isFile) {
            marker.parentFile.mkdirs()
            marker.writeText("install4j_platform_not_found")
        }
    }

    // ========== Extraction ==========

    /**
     * Extracts a JDK archive into the directory that contains it.
     */
    private fun extractArchive(archiveFile: File, archiveType: ArchiveType, configuration: JdkSourceConfig, platform: String, releaseVersion: String) {
        val destinationDir = archiveFile.parentFile
        // Unpacks in place, next to the archive, with an EntryPathMapper built for the platform.
        archiveType.extract(archiveFile, destinationDir, configuration, platform, releaseVersion, EntryPathMapper(platform))
    }

    /**
     * Extract [archiveFile] into its sibling directory [subdir], delegating to the archive's own layout.
     * [extractionPath] maps each entry path to a stored (possibly remapped) path.
     */
    private fun extractToSibling(archiveFile: File, subdir: String, configuration: JdkSourceConfig, platform: String, releaseVersion: String, progressInterface: JdkBundleConfig, progressDescription: String = "Extracting JDK", extractionPath: (String, String?) -> String?): File {
        val targetDir = archiveFile.resolveSibling(subdir)
        // Only the existence of the target directory decides whether to extract, so each archive
        // is unpacked into a given subdir at most once.
        if (!targetDir.exists()) {
            progressInterface.setStatusMessage(progressDescription)
            val archiveType = detectArchiveType(archiveFile)
                ?: throw BuildException("Bundle file $archiveFile is not a JDK archive")
            archiveType.extract(archiveFile, targetDir, configuration, platform, releaseVersion, extractionPath)
        }
        return targetDir
    }

    private fun extractJre(archiveFile: File, configuration: JdkSourceConfig, platform: String, releaseVersion: String, progressInterface: JdkBundleConfig) {
        // Releases whose version starts with "1." carry a jre/ subtree; PrefixPathRemapper gets
        // that path and the same macOS prefix rule as resolveJdkHome.
        val filePathInJre = "jre/"
        val indexPrefix = if (platform.startsWith("macos-")) "Contents/Home/" else ""
        extractToSibling(archiveFile, "extractedJre", configuration, platform, releaseVersion, progressInterface, "Extracting JRE",
            PrefixPathRemapper(filePathInJre, indexPrefix))
    }

    internal fun extractAndCacheJdk(archiveFile: File, configuration: JdkSourceConfig, platform: String, releaseVersion: String, releaseNode: UrlRelease?, progressInterface: JdkBundleConfig) {
        // Files that are not a recognised archive are left alone and get no marker files.
        val archiveType = detectArchiveType(archiveFile) ?: return
        extractArchive(archiveFile, archiveType, configuration, platform, releaseVersion)
        // Markers are written only after extraction returns; the version marker only when a
        // release with a non-null version is supplied.
        archiveFile.resolveSibling("install4j_platform_info").writeText(platform)
        releaseNode?.getVersion()?.let { archiveFile.resolveSibling("install4j_version_info").writeText(it) }

        val javaVersion = detectJavaVersion(archiveFile)
        // A version starting with "1.", e.g. "1.8.0_402", is treated as pre-modular, so a separate
        // JRE tree is extracted and no module index is built.
        if (javaVersion.startsWith("1.")) {
            // Java 8 and earlier: extract the bundled jre/ directory
            extractJre(archiveFile, configuration, platform, releaseVersion, progressInterface)
        } else {
            val jmodsFolder = archiveFile.resolveSibling("jmods")
            if (jmodsFolder.isDirectory) {
                // Each jmod's name without extension maps to the modules its module-info requires,
                // and sorting keeps the file order stable; e.g. a.jmod requiring b and c becomes
                // the line "a=b,c".
                val moduleNamesToDependencies = jmodsFolder.listFiles()
                    ?.associateBy({ it.nameWithoutExtension }, { readModuleInfoNames(it) })
                    ?.toSortedMap()
                    .orEmpty()

                // An empty jmods directory produces no index, so readModulesIndex later returns
                // null for this release.
                if (moduleNamesToDependencies.isNotEmpty()) {
                    val contents = moduleNamesToDependencies.entries.joinToString("\n") { "${it.key}=${it.value.joinToString(",")}" }
                    archiveFile.resolveSibling("modules").writeText(contents)
                }
            } else {
                // No jmods directory: extract the full JDK
                extractToSibling(archiveFile, "extracted", configuration, platform, releaseVersion, progressInterface) { platformFilePath, _ -> platformFilePath }
            }
        }
    }

    // ========== Modular runtime introspection ==========

    /**
     * Reads the "modules" index file of a modular runtime as a map of module name to the modules it requires.
     * `null` if there is no index file.
     */
    fun readModulesIndex(jdkFile: File): Map<String, List<String>>? {
        // The index sits beside the archive, so jdkFile is the archive path rather than a JDK
        // home.
        val indexFile = jdkFile.resolveSibling("modules")
        if (!indexFile.exists()) {
            return null
        }
        val lines = indexFile.readLines()
        val toDependencies = LinkedHashMap<String, List<String>>(maxOf(lines.size, 1 shl 4))
        for (line in lines) {
            val key = line.substringBefore("=")
            // Each line splits at the first '=', and a blank right side gives an empty list; e.g.
            // "a=" gives a to [] and "a=b,c" gives a to [b, c], with LinkedHashMap keeping the
            // file's order.
            val moduleInfos = line.substringAfter("=").takeIf { it.isNotBlank() }
            toDependencies[key] = moduleInfos?.split(",") ?: emptyList()
        }
        return toDependencies
    }

    /**
     * The names of all modules shipped with a modular runtime, when an index for it is available. `null` if unknown.
     */
    fun listModuleNames(jdkFile: File): List<String>? = readModulesIndex(jdkFile)?.keys?.toList()

    // ========== Helpers ==========

    /** True for Windows executables and DLLs. */
    fun isNativeBinary(name: String): Boolean = name.lowercase().run { endsWith(".dll") || endsWith(".exe") }

    /** True for a .plist file directly inside the Contents directory. */
    internal fun isMacInfoPlist(path: String): Boolean = path.run { startsWith("Contents") && endsWith(".plist") && count { it == '/' } == 1 }

    /** Reads the `module-info.class` of a jmod file and returns the modules it requires. */
    private fun readModuleInfoNames(jmodFile: File): List<String> {
        try {
            ZipFile(jmodFile).use { jmodZip ->
                val moduleClass = jmodZip.entries().asSequence().find { it.name == "classes/module-info.class" }
                if (moduleClass != null) {
                    // The return inside use still closes the ZipFile; ModuleInfoParser takes the
                    // requires list from the parsed class file.
                    return ModuleInfoParser.getRequiredModules(ClassFileReader.readFromInputStream(jmodZip.getInputStream(moduleClass)))
                }
            }
        } catch (e: Exception) {
            // Any failure is printed and yields an empty list, so one unreadable jmod does not
            // stop indexing the others.
            e.printStackTrace()
        }
        return emptyList()
    }

    /**
     * file is the cached archive or null, and usedSourceConfig is the primary or fallback
     * configuration that produced it.
     */
    data class ExecutionJreDownload(val file: File?, val usedSourceConfig: JdkSourceConfig)
}
