/*
 * A JDK locator tied to a parent window. Downloads are confirmed against that window, and work
 * runs under a cancelable progress dialog. The dialog's cancel action sets the flag that
 * isCancelled reports, and warnings are ignored.
 */
package com.install4j.jdk

import com.welneria.internal.gui.ProgressDialogs
import java.awt.Window

open class WindowJdkLocator(parentWindow: Window) : ProgressDialogs.WindowProgressAdapter(parentWindow),
    JdkBundleConfig {
    private var canceled = false

    final override fun isCancelled(): Boolean {
        return canceled
    }

    override fun askForDownload(): Boolean {
        return confirmDownload(getParentWindow())
    }

    override fun <T> executeWithProgress(message: String, function: () -> T): T {
        return ProgressDialogs.runWithCancelProgressChecked(
            message, getParentWindow()
        ) {
            // The flag is only ever set to true, so after one cancel, every later isCancelled call
            // on this instance returns true.
            ProgressDialogs.setCancelAction(
                getParentWindow()
            ) { canceled = true }
            function()
        }
    }

    override fun addCompletionCallback(callback: () -> Unit) {
        ProgressDialogs.setFinishAction(getParentWindow()) { callback() }
    }

    override fun reportWarning(message: String, messageKey: String) {
    }
}
