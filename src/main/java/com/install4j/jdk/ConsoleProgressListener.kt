/*
 * Writes progress to standard output for console runs. Each status message after the first starts
 * a new line, and percentages show as dots after it. It never reports cancellation and drops
 * completion callbacks.
 */
package com.install4j.jdk

import com.melmedor.MessageLevel
import kotlin.math.max

class ConsoleProgressListener : AbstractUnattendedProgress() {
    private var statusPrinted = false

    override fun setStatusMessage(message: String) {
        if (statusPrinted) {
            println()
        }
        print(message)
        System.out.flush()
        statusPrinted = true
    }

    override fun setPercentCompleted(value: Int) {
        // The difference from percentCompleted, read before the super call, sets the dot count.
        // For example, going from 20 to 35 prints 15 dots, and a lower value prints none because
        // of max.
        print(".".repeat(max(0, value - this.percentCompleted)))
        System.out.flush()
        super.setPercentCompleted(value)
    }

    override fun isCancelled(): Boolean {
        return false
    }

    override fun addCompletionCallback(callback: () -> Unit) {
    }

    override fun reportWarning(message: String, messageKey: String) {
        setStatusMessage(MessageLevel.formatWarning(message))
    }
}
