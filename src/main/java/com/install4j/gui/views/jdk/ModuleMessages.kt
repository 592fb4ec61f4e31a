package com.install4j.gui.views.jdk

import com.welneria.internal.annotations.Localized
import com.welneria.internal.gui.BaseFrame
import com.install4j.InstallerGui

/**
 * Holds text for module-related messages, and shows the info dialog for a non-modular JDK on
 * whichever window is current when it is called.
 */
object ModuleMessages {

    @Localized
    private const val DESCRIPTION = """JMOD files contain classes, resource files and native libraries and are
        typically platform-specific. For example, JavaFX is distributed as a set of platform-specific JMOD files."""


    @JvmStatic
    fun showNonModularJdkMessage() {
        InstallerGui.showInfo(BaseFrame.getCurrentWindow(), "Non-modular JDK", "The selected JDK is not modular and all contained classes are included in the JRE bundle.", 2)
    }
}
