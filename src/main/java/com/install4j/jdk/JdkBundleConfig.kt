package com.install4j.jdk

import com.install4j.api.context.ProgressInterface

/**
 * Progress and user interaction for finding, downloading and extracting JDKs.
 */
interface JdkBundleConfig : ProgressInterface {

    /**
     * Whether a JDK that is not cached yet may be downloaded. Without a user to ask, downloads
     * are allowed.
     */
    fun askForDownload(): Boolean = true

    /**
     * Runs function while showing message as the status.
     */
    fun <T> executeWithProgress(message: String, function: () -> T): T {
        setStatusMessage(message)
        return function()
    }

    /**
     * Registers callback to be run when the surrounding task has finished.
     */
    fun addCompletionCallback(callback: () -> Unit)

    fun reportWarning(message: String, messageKey: String)
}
