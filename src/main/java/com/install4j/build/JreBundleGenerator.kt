/*
 * Builds or reuses a cached JRE bundle for the installer's target platform and returns it with its
 * platform and Java version. generate picks the JDK source config and hands off to
 * createPlatformBundle, which resolves a JDK home and calls buildOrReuseBundle. buildOrReuseBundle
 * hashes the inputs into a cache directory and either returns the single file found there or runs
 * a build callback into that directory. On a macOS universal target, if a JdkCacheException
 * escapes the first attempt, the aarch64 and amd64 bundles are built separately and merged into
 * one tar archive. createFromOriginal runs JreBundler against a BundleGenerationConfig and turns
 * the failure state it records into exceptions.
 */
@file:JvmName("JreBundleGenerator")

package com.install4j.build

import com.melmedor.config.ConfigComponent
import com.melmedor.launcher.BuildException
import com.install4j.Install4JApplication
import com.install4j.VersionedFile
import com.install4j.api.context.UserCanceledException
import com.install4j.jre.bundle.JreBundler
import com.install4j.jre.bundle.UniversalTarBuilder
import com.install4j.macbundle.MacLauncherBundler
import com.install4j.build2.ExternalResourceCollector
import com.install4j.config.jrebundle.JreBundleConfig2
import com.install4j.config.launcher.LauncherConfig
import com.install4j.config.settings.ConfigItem
import com.install4j.config.settings.DefaultJreConfig
import com.install4j.config.settings.ModuleList
import com.install4j.jdk.CompilerMessageBridge
import com.install4j.jdk.JdkCache
import com.install4j.jdk.JdkCacheException
import com.install4j.jdk.cacheDigest
import com.install4j.jdk.detectJavaVersion
import com.install4j.jdk.putBoolean
import com.install4j.jdk.putString
import com.install4j.jdk.JdkSourceConfig
import com.install4j.jdk.getJreBundleElements
import com.install4j.jdk.resolveModuleElements
import com.install4j.jdk.spi.CommonPlatforms
import com.install4j.jdk.updateDigest
import java.io.File
import java.security.MessageDigest

/**
 * Generates JRE bundles during the build process.
 */
fun generate(mediaSetCompiler: InstallerBuilder): VersionedFile {
    val jreBundleConfig: JreBundleConfig2 = mediaSetCompiler.project.dataFilesConfig

    // Get the release from the JRE settings (General Settings->JRE Bundles)
    val defaultJreConfig = mediaSetCompiler.context.projectConfig.applicationsSection.jreBundles
    val jreFullVersionRange = defaultJreConfig.getRelease(true)
    // An empty release string stops the build before any JDK is resolved or any cache directory is
    // touched.
    if (jreFullVersionRange.isEmpty()) {
        throw BuildException(
            "No release has been configured on the General Settings->JRE Bundles step. " +
                    "This is required for generated JRE bundles."
        )
    }

    // If overrideJdkRelease is true, use the JRE bundle config's JDK release settings
    // Otherwise, use the default JRE config's JDK release settings
    val sourceConfig: ConfigItem = if (jreBundleConfig.overrideJdkRelease) jreBundleConfig else defaultJreConfig

    // Fallback config, only set when the JRE bundle config overrides the release
    val fallbackConfig: DefaultJreConfig? = if (jreBundleConfig.overrideJdkRelease) {
        // The default config becomes the fallback only when the bundle config overrides the
        // release; otherwise the bundler gets no fallback.
        defaultJreConfig
    } else {
        null
    }

    val platform = mediaSetCompiler.platformName
    val messageSink = mediaSetCompiler.logger
    val install4JCompiler = mediaSetCompiler.context
    CompilerMessageBridge(messageSink, install4JCompiler).use { compilerMessageBridge ->
        try {
            // With detectFallback false, only the cache-hit status message changes; the bundle is
            // built the same way.
            return createPlatformBundle(sourceConfig, compilerMessageBridge, platform, jreBundleConfig, fallbackConfig, mediaSetCompiler, detectFallback = false)
        } catch (e: JdkCacheException) {
            // For macOS universal, build both architectures separately and combine them
            if (platform == CommonPlatforms.MACOS_UNIVERSAL) {
                // Each architecture gets its own cache directory, because the platform string is
                // part of the cache digest.
                val aarch64Bundle = createPlatformBundle(sourceConfig, compilerMessageBridge, CommonPlatforms.MACOS_AARCH64, jreBundleConfig, fallbackConfig, mediaSetCompiler, detectFallback = true)
                val amd64Bundle = createPlatformBundle(sourceConfig, compilerMessageBridge, CommonPlatforms.MACOS_AMD64, jreBundleConfig, fallbackConfig, mediaSetCompiler, detectFallback = true)
                // The merged archive is cached under the universal platform with the same source
                // config and modules. On a cache miss the lambda ignores the cache-directory
                // argument's siblings and combines the two per-architecture files captured above.
                var mergedBundle = buildOrReuseBundle(jreBundleConfig, sourceConfig as JdkSourceConfig, fallbackConfig, mediaSetCompiler, compilerMessageBridge, platform, detectFallback = true) { usePack200, jreSource, fallbackSource, modules, progress, targetPlat, cacheDir ->
                    val jreFile = File(cacheDir, CommonPlatforms.MACOS_UNIVERSAL + "-" + aarch64Bundle.version + ".tar.gz")
                    compilerMessageBridge.setStatusMessage("Combining JRE architectures")
                    val buildDir = mediaSetCompiler.context.tempDir
                    val tmpJre64 = amd64Bundle.file
                    val tmpJreArm = aarch64Bundle.file
                    val ubtb = UniversalTarBuilder(buildDir, tmpJre64, tmpJreArm)
                    ubtb.writeUniversalArchive(jreFile)
                    jreFile
                }
                // Reached only after both architecture bundles and the merged archive have been
                // produced.
                JdkCache.recordPlatformNotFound(e)
                // The aarch64 version is reported for the universal bundle.
                return VersionedFile(mergedBundle, CommonPlatforms.MACOS_UNIVERSAL, aarch64Bundle.version)
            } else {
                // For any other platform the cache exception is rethrown unchanged.
                throw e
            }
        }
    }
}

private fun createPlatformBundle(
    config: ConfigItem,
    compilerMessageBridge: CompilerMessageBridge,
    platform: String,
    jreBundleConfig: JreBundleConfig2,
    defaultJreConfig: DefaultJreConfig?,
    mediaSetCompiler: InstallerBuilder,
    detectFallback: Boolean
): VersionedFile {
    // A null JDK home is treated as a user cancellation. The JDK is resolved even when the bundle
    // turns out to be cached, since its version is read from that home below.
    val jdkHomeDir = JdkCache.resolveJdkForPlatform(config as JdkSourceConfig, compilerMessageBridge, platform)
        ?: throw UserCanceledException()
    val tmpFile = buildOrReuseBundle(jreBundleConfig, config, defaultJreConfig, mediaSetCompiler, compilerMessageBridge, platform, detectFallback) { usePack200, jreSource, fallbackSource, modules, progressInterface, targetPlatform, cacheDir ->
        createFromOriginal(usePack200, jreSource, fallbackSource, modules, progressInterface, targetPlatform, cacheDir)
    }
    // The version comes from the resolved JDK home, not from the bundle file.
    val dstVersion = detectJavaVersion(jdkHomeDir)
    return VersionedFile(tmpFile, platform, dstVersion)
}

/**
 * buildBundleFunction runs only on a cache miss and receives the freshly created cache directory
 * as its last argument. A later call reuses the result only if the file it returns is the only
 * entry in that directory.
 */
private fun buildOrReuseBundle(jreBundleConfig: JreBundleConfig2, jreSourceConfig: JdkSourceConfig, fallbackJreSourceConfig: JdkSourceConfig?, mediaSetCompiler: InstallerBuilder, compilerMessageBridge: CompilerMessageBridge, platform: String, detectFallback: Boolean, buildBundleFunction: (Boolean, JdkSourceConfig, JdkSourceConfig?, List<ConfigComponent>, CompilerMessageBridge, String, File) -> File): File {
    val installerConfig = mediaSetCompiler.context.projectConfig
    val jreBundleElements = getJreBundleElements(jreBundleConfig, installerConfig)
    val externalResourceCollector = ExternalResourceCollector(mediaSetCompiler)
    val includedLaunchers = mediaSetCompiler.compiledLaunchers
    val relevantLaunchers = ArrayList<LauncherConfig>()
    // External launchers are left out of module resolution, so they don't affect the module list
    // or the cache key.
    for (launcherConfig in includedLaunchers) {
        if (!launcherConfig.isExternal) {
            relevantLaunchers.add(launcherConfig)
        }
    }
    val moduleElements: List<ConfigComponent> = resolveModuleElements(jreBundleElements, relevantLaunchers, installerConfig) { externalResourceCollector }

    // usePack200 comes from the JRE bundle config, but never for a MacLauncherBundler
    val usePack200 = jreBundleConfig.usePack200 && mediaSetCompiler !is MacLauncherBundler

    // Build cache digest
    val cacheKey = cacheDigest {
        // The digest covers the pack200 flag, the source config, the platform and the module keys
        // in list order. The fallback config and detectFallback are not part of it, so changing
        // them alone reuses the same directory.
        putBoolean(usePack200)
        updateDigest(jreSourceConfig)
        putString(platform)
        addModuleCacheKeys(moduleElements)
    }
    val jreTargetDir = getGeneratedDirectory(cacheKey)

    if (jreTargetDir.exists()) {
        // listFiles returns null when the path isn't a readable directory; that case, an empty
        // directory and more than one entry all lead to deletion and a rebuild.
        val files = jreTargetDir.listFiles()
        if (files != null && files.size == 1) {
            if (detectFallback) {
                compilerMessageBridge.setStatusMessage("Cached JRE bundle was found for platform $platform")
            } else {
                compilerMessageBridge.setStatusMessage("Cached JRE bundle was found")
            }
            return files.single()
        }
        // Removes stale or incomplete contents so the rebuild starts from an empty directory.
        jreTargetDir.deleteRecursively()
    }

    // Recreated empty so the build callback can write its single output file into it.
    jreTargetDir.mkdirs()
    return buildBundleFunction(usePack200, jreSourceConfig, fallbackJreSourceConfig, moduleElements, compilerMessageBridge, platform, jreTargetDir)
}

private fun getGeneratedDirectory(cacheKey: String): File {
    return File(Install4JApplication.getInstance().getCacheDirectory(), "generated/$cacheKey")
}

/**
 * Only the key strings feed the digest, so two lists with equal keys in the same order produce the
 * same cache directory.
 */
private fun MessageDigest.addModuleCacheKeys(list: List<ConfigComponent>) {
    for (element in list) {
        // Each element must be a ModuleList.Keyed; any other ConfigComponent throws
        // ClassCastException here.
        val cacheKeyElement = element as ModuleList.Keyed
        val key = cacheKeyElement.key
        putString(key)
    }
}

/**
 * tmpFile is the cache directory, and it becomes the bundler's output directory.
 */
private fun createFromOriginal(usePack200: Boolean, config: JdkSourceConfig, fallbackConfig: JdkSourceConfig?, moduleElements: List<ConfigComponent>, compilerMessageBridge: CompilerMessageBridge, platform: String, tmpFile: File): File {
    val bundleGenerationConfig = BundleGenerationConfig(usePack200, tmpFile, config, fallbackConfig, moduleElements, compilerMessageBridge, platform)
    val jreBundler = JreBundler(bundleGenerationConfig)
    // Lets the bridge's completion callback cancel the bundler while it is running.
    compilerMessageBridge.addCompletionCallback { jreBundler.cancel() }
    jreBundler.run()
    val bundleFile = bundleGenerationConfig.bundleFile
    // A build counts as failed when any failure callback set isFailed or when bundleCreated was
    // never called.
    if (bundleGenerationConfig.isFailed || bundleFile == null) {
        var t = bundleGenerationConfig.failure
        val message = bundleGenerationConfig.failureMessage
        // A message from showMessage takes precedence and carries any recorded throwable as its
        // cause.
        if (message != null) {
            throw BuildException(message, t)
        }
        // Any throwable other than cancellation or interruption is wrapped in a BuildException.
        // With no throwable recorded, a cancelled bridge yields UserCanceledException and anything
        // else yields a generic failure.
        if (t !is UserCanceledException && t !is InterruptedException) {
            if (t != null) {
                throw BuildException(t)
            } else if (compilerMessageBridge.isCancelled) {
                throw UserCanceledException()
            } else {
                throw BuildException("Bundle generation failed")
            }
        }
        // Reached only when t is a UserCanceledException or an InterruptedException, so it is
        // non-null and is rethrown unwrapped.
        throw t!!
    }
    return bundleFile
}
