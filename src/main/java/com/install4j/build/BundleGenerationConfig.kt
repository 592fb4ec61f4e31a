package com.install4j.build

import com.melmedor.config.ConfigComponent
import com.install4j.jre.bundle.BundleGenerationCallbacks
import com.install4j.jdk.CompilerMessageBridge
import com.install4j.jdk.JdkSourceConfig
import java.io.File

/**
 * Implementation of BundleGenerationCallbacks for InstallerBuilder usage.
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
     * Set only by bundleCreated; stays null when JreBundler finishes without producing a bundle,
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

    override fun getBundleVersion(): String? = null

    override fun getBundleId(): String? = null

    override fun getOutputDirectory(): File = cacheDirectory

    override fun isPack200Enabled(): Boolean = enabled

    override fun getJdkSourceConfig(): JdkSourceConfig = jdkSourceConfig

    override fun getFallbackJdkSourceConfig(): JdkSourceConfig? = fallbackJdkSourceConfig

    override fun getBundlePlatform(): String = targetPlatform

    override fun isSigningEnabled(): Boolean = true

    override fun getModules(): List<ConfigComponent> = moduleElements

    override fun getProgressInterface(): CompilerMessageBridge = progressInterface

    override fun getPlatform(): String = targetPlatform

    /**
     * Every bundle is accepted here, so the bundler never rejects its own output through this
     * config.
     */
    override fun confirmOverwrite(file: File): Boolean = true

    override fun bundleCreated(file: File) {
        this.bundleFile = file
    }

    override fun bundleWriteFailed(t: Throwable, file: File) {
        this.failure = t
        this.isFailed = true
    }

    /**
     * Every reported message is treated as a failure; a later message overwrites an earlier one.
     */
    override fun showMessage(message: String) {
        this.failureMessage = message
        this.isFailed = true
    }

    override fun reportException(t: Throwable) {
        this.failure = t
        this.isFailed = true
    }
}
