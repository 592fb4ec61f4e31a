/*
 * Bridges JDK bundle handling to a ProgressPanel. It never cancels, discards completion callbacks
 * and warnings, and asks for download confirmation with no parent window.
 */
package com.install4j.jdk

import com.welneria.internal.gui.ProgressPanel

class ProgressJdkHandler(progressDisplay: ProgressPanel) : ProgressPanel.ProgressAdapter(progressDisplay),
    JdkBundleConfig {
    override fun isCancelled(): Boolean {
        return false
    }

    override fun addCompletionCallback(callback: () -> Unit) {
    }

    override fun askForDownload(): Boolean {
        return confirmDownload(null)
    }

    override fun reportWarning(message: String, messageKey: String) {
    }
}
