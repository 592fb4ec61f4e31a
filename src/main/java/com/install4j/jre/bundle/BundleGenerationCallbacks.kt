package com.install4j.jre.bundle

import com.melmedor.config.ConfigComponent
import com.install4j.jdk.JdkBundleConfig
import com.install4j.jdk.JdkSourceConfig
import java.io.File

/**
 * Settings and result callbacks through which JreBundler is driven by the build, the JRE bundle
 * wizard and the command-line bundle tool.
 */
interface BundleGenerationCallbacks {

    fun getProgressInterface(): JdkBundleConfig

    fun getJdkSourceConfig(): JdkSourceConfig

    /**
     * The JDK source that is tried when the primary one cannot provide a JDK, or null for none.
     */
    fun getFallbackJdkSourceConfig(): JdkSourceConfig? = null

    fun getModules(): List<ConfigComponent>

    /**
     * The platform of the bundle that is built.
     */
    fun getPlatform(): String

    /**
     * The platform that names the bundle when the JDK does not record its own platform.
     */
    fun getBundlePlatform(): String

    fun getBundleVersion(): String?

    fun getBundleId(): String?

    fun getOutputDirectory(): File?

    fun isPack200Enabled(): Boolean

    fun isSigningEnabled(): Boolean

    /**
     * Called when the bundle file already exists; false leaves it untouched.
     */
    fun confirmOverwrite(file: File): Boolean

    fun bundleCreated(file: File)

    fun bundleWriteFailed(throwable: Throwable, file: File)

    fun showMessage(message: String)

    fun reportException(throwable: Throwable)
}
