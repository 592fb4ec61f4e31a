package com.install4j.jdk

import com.welneria.internal.gui.ActionChoice
import com.welneria.internal.gui.BaseFrame
import com.welneria.internal.gui.UiStyles
import com.install4j.InstallerGui
import java.awt.Window

/**
 * Prompts the user to download the JDK.
 */
fun confirmDownload(window: Window?): Boolean {
    // Passes the window through; a null window falls back to the current frame window.
    return confirmDownloadOnEdt(window)
}

/**
 * Prompts the user to download the JDK and returns the prompted result.
 *
 * This method can be called from any thread, it will always marshal the action onto the EDT.
 */
internal fun confirmDownloadOnEdt(window: Window? = null): Boolean {
    return UiStyles.callOnEdt<Boolean> {
        // The fallback window is looked up inside the EDT block, so it is read on the UI thread.
        val actualWindow = window ?: BaseFrame.getCurrentWindow()
        InstallerGui.askEnum(actualWindow, "Download required", "The selected JDK has not been downloaded yet. Do you want to download it now?", ActionChoice.PROCEED, ActionChoice.CANCEL, 3).isProceed
    }
}
