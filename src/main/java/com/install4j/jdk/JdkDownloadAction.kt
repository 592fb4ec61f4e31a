/*
 * Downloads a JDK archive for one platform and unpacks it into a version cache directory. It finds
 * the vendor's release, can reuse a cached "/latest" build, downloads to a temp file and moves
 * that into the cache. It then extracts the archive and, for "/latest", records the source
 * mapping. The result is the archive file in the cache, or null when cancelled.
 */
package com.install4j.jdk

import com.melmedor.launcher.BuildException
import com.install4j.jdk.spi.impl.UrlRelease
import java.io.File

class JdkDownloadAction(
    private val sourceConfig: JdkSourceConfig,
    private val platform: String,
    private val progress: JdkBundleConfig,
) : () -> File? {

    override fun invoke(): File? = downloadJdk()

    fun downloadJdk(): File? {
        val version = sourceConfig.version
        val provider = JdkProviders.findProvider(sourceConfig.vendor)

        val releaseNode = JdkCache.findReleaseNode(provider, version, platform)
        // Cancellation is only checked once, after the release lookup and before any cache work.
        if (progress.isCancelled) return null
        val versionDir = JdkCache.resolveLatestConfig(version, sourceConfig, releaseNode)

        // A "/latest" version with a cached platform dir returns that dir and does no download.
        if (version.endsWith("/latest")) {
            val cachedDir = JdkCache.findCachedPlatformDir(versionDir, platform)
            if (cachedDir != null) {
                JdkCache.cacheSourceMapping(sourceConfig, versionDir, platform)
                return cachedDir
            }
        }

        val downloadUrl = releaseNode.getDownloadUrl(platform)
        // With no URL for this platform, this reports the platform as not found for the cache dir,
        // without creating it.
        if (downloadUrl == null) {
            JdkCache.throwPlatformNotFound(platform, JdkCache.resolveCachedJdk(versionDir, platform, false))
        }

        val fileName = releaseNode.getFileName(platform)
            ?: throw BuildException("File name for $downloadUrl cannot be determined")
        // The download goes to a temp file first, so the cache dir only ever receives a complete
        // archive.
        val targetCacheFile = File.createTempFile("install4j_jdk", "")
        JdkCache.downloadFile(downloadUrl, targetCacheFile, fileName, progress)

        val targetDir = JdkCache.resolveCachedJdk(versionDir, platform, true)
        val targetDirFile = File(targetDir, fileName)
        // renameTo returns false when it can't move the file, for example across file systems, so
        // the file is copied and then deleted.
        if (!targetCacheFile.renameTo(targetDirFile)) {
            targetCacheFile.copyTo(targetDirFile, true)
            targetCacheFile.delete()
        }

        progress.setDetailMessage("")
        progress.setStatusMessage("Processing downloaded JDK archive")
        try {
            JdkCache.extractAndCacheJdk(targetDirFile, versionDir, platform, version, releaseNode as? UrlRelease, progress)
        } catch (e: Exception) {
            // If extraction fails, the cache dir is deleted unless the
            // install4j.keepCacheDirOnError system property is true; the error is always rethrown.
            if (!java.lang.Boolean.getBoolean("install4j.keepCacheDirOnError")) {
                targetDir.deleteRecursively()
            }
            throw e
        }
        // The mapping is written only after extraction succeeds.
        if (version.endsWith("/latest")) {
            JdkCache.cacheSourceMapping(sourceConfig, versionDir, platform)
        }
        return targetDirFile
    }
}
