package com.install4j.build

import com.melmedor.config.ConfigComponent
import com.install4j.jre.bundle.BundleGenerationCallbacks
import com.install4j.jdk.CompilerMessageBridge
import com.install4j.jdk.JdkSourceConfig
import java.io.File

/**
 * Implementation of BundleGenerationCallbacks for MediaSetCompiler usage.
 * This provides the context for JRE bundle generation.
 */
class BundleGenerationConfig(
    private val enabled: Boolean,
    private val cacheDirectory: File,
    private val jdkSourceConfig: JdkSourceConfig,
    private val fallbackJdkSourceConfig: JdkSourceConfig?,
    private val moduleElements: List<ConfigComponent>,
    private val progressInterface: CompilerMessageBridge,
    private val targetPlatform: String
) : BundleGenerationCallbacks {

    /**
     * Set only by onBundleCreated; stays null when JreBundler finishes without producing a bundle,
     * which createFromOriginal treats as a failure.
     */
    var bundleFile: File? = null
    var failure: Throwable? = null
    /**
     * Set by any of the three failure callbacks, so a failure is detected even when neither
     * failure nor failureMessage is set.
     */
    var isFailed = false
    var failureMessage: String? = null

    override fun getDisplayName(): String? = null

    override fun getSubtitle(): String? = null

    override fun getCacheDirectory(): File = cacheDirectory

    override fun isCacheEnabled(): Boolean = enabled

    override fun getJdkSourceConfig(): JdkSourceConfig = jdkSourceConfig

    override fun getFallbackJdkSourceConfig(): JdkSourceConfig? = fallbackJdkSourceConfig

    override fun getPlatformName(): String = targetPlatform

    /**
     * Every bundle is reported as valid and accepted here, so the bundler never rejects its own
     * output through this config.
     */
    override fun isBundleValid(): Boolean = true

    override fun getModuleElements(): List<ConfigComponent> = moduleElements

    override fun getCompilerProgress(): CompilerMessageBridge = progressInterface

    override fun getTargetPlatform(): String = targetPlatform

    override fun acceptBundle(bundleFile: File): Boolean = true

    override fun onBundleCreated(bundleFile: File) {
        this.bundleFile = bundleFile
    }

    override fun onBundleFailed(t: Throwable, bundleFile: File) {
        this.failure = t
        this.isFailed = true
    }

    /**
     * Every reported message is treated as a failure; a later message overwrites an earlier one.
     */
    override fun reportMessage(message: String) {
        this.failureMessage = message
        this.isFailed = true
    }

    override fun reportException(t: Throwable) {
        this.failure = t
        this.isFailed = true
    }
}
