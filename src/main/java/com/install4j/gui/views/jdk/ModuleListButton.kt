/*
 * A Swing button that, when clicked, asks its subclass for a list of module names and shows them
 * in a dialog. Subclasses supply the JDK selection and how the modules are collected. The
 * jdkBundleFile getter gives them the JDK file, resolved through JdkCache with a locator tied to
 * the current window.
 */
package com.install4j.gui.views.jdk

import com.welneria.internal.gui.BaseFrame
import com.melmedor.launcher.BuildException
import com.install4j.InstallerGui
import com.install4j.jdk.JdkCache
import com.install4j.jdk.JdkSourceConfig
import com.install4j.jdk.WindowJdkLocator
import java.io.File
import javax.swing.JButton
import javax.swing.JOptionPane

abstract class ModuleListButton(title: String, val dialogTitle: String) :
    JButton(title) {
    init {
        addActionListener {
            // Only the version is checked, so a selection with a blank vendor still goes on to
            // showModules.
            if (jdkSelection.version.isBlank()) {
                InstallerGui.showInfo(
                    this, "No JDK release configured",
                    "The available modules are determined from the selected JDK. Please select a JDK release first.",
                    JOptionPane.WARNING_MESSAGE
                )
            } else {
                this.showModules()
            }
        }
    }

    protected abstract val jdkSelection: JdkSourceConfig

    protected abstract fun collectModules(): List<String>?

    protected val jdkBundleFile: File?
        get() {
            val jdkSelection = this.jdkSelection
            return JdkCache.resolveJdk(jdkSelection, WindowJdkLocator(BaseFrame.getCurrentWindow()))
        }

    /**
     * A null list means there is nothing to show, and the method returns quietly. An empty list is
     * reported as a non-modular JDK. A BuildException thrown while collecting becomes an error
     * message box.
     */
    protected open fun showModules() {
        try {
            val moduleNames = this.collectModules()
            if (moduleNames == null) {
                return
            }
            if (moduleNames.isEmpty()) {
                ModuleMessages.showNonModularJdkMessage()
                return
            }
            ModuleListDialog(moduleNames, BaseFrame.getCurrentWindow(), dialogTitle).setVisible(true)
        } catch (e: BuildException) {
            InstallerGui.showInfo(
                this, "Error determining modules", e.message,
                JOptionPane.ERROR_MESSAGE
            )
        }
    }

}
