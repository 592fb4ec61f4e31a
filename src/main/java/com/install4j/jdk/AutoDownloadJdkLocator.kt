/*
 * A window-bound JDK locator that approves every download without asking the user.
 */
package com.install4j.jdk

import java.awt.Window

class AutoDownloadJdkLocator(parentWindow: Window) : WindowJdkLocator(parentWindow) {
    override fun askForDownload(): Boolean {
        return true
    }
}
