/*
 * Reads all module names from the directory that contains the JDK bundle file, or returns null
 * when no bundle file is set.
 */
package com.install4j.gui.views.jdk

import com.install4j.jdk.moduleList

abstract class AllModulesSource : ModuleListButton("Show All Modules", "All Modules") {
    override fun collectModules(): List<String>? {
        val jdkBundleFile = jdkBundleFile ?: return null
        val javaHome = jdkBundleFile.getParentFile()
        return moduleList(javaHome)
    }
}
