/*
 * Works out the modules that the configured executables and launchers need from the selected JDK,
 * for ModuleListButton to show. collectModules first resolves the JDK bundle and gathers the
 * module elements. It then asks findMissingModules which modules must still be added, and warns
 * when explicitly configured modules are needed by those missing ones. Last, it adds each missing
 * module's direct dependencies, read from the JDK's modules index.
 */
package com.install4j.gui.views.jdk

import com.welneria.internal.gui.BaseFrame
import com.melmedor.config.ConfigComponent
import com.install4j.InstallerGui
import com.install4j.config.launcher.ClasspathChooser
import com.install4j.config.launcher.LauncherConfig
import com.install4j.gui.ProjectFrame
import com.install4j.jdk.JdkCache
import com.install4j.jdk.findMissingModules
import com.install4j.jdk.getConfiguredModuleNames
import com.install4j.jdk.resolveModuleElements
import javax.swing.JOptionPane

abstract class ShowIncludedModulesButton : ModuleListButton("Show Included Modules", "Included Modules") {
    protected abstract val projectEditor: ProjectFrame
    protected abstract val executables: List<ConfigComponent>
    protected abstract val launcherConfigs: List<LauncherConfig>

    override fun collectModules(): List<String>? {
        val config = projectEditor.initWindow()
        val jdkBundleFile = jdkBundleFile
        // When no JDK bundle can be resolved, this returns null, which ModuleListButton treats as
        // nothing to show.
        if (jdkBundleFile == null) {
            return null
        }
        val executables = this.executables
        val launcherConfigs = this.launcherConfigs
        // Each launcher gets a ClasspathChooser bound to the project editor. That chooser reads
        // the launcher's fileset lazily through the lambda.
        val moduleElements = resolveModuleElements(
            executables, launcherConfigs, config
        ) { launcherConfig: LauncherConfig ->
            ClasspathChooser(
                this.projectEditor
            ) { launcherConfig.fileset }
        }
        val jdkFolder = jdkBundleFile.getParentFile()
        var missingModules: List<String> = findMissingModules(jdkFolder, moduleElements)

        // The index maps a module name to its dependencies and may be null. In that case no
        // configured module is reported, and no extra dependencies are added.
        val index = JdkCache.readModulesIndex(jdkBundleFile)

        // for each configured module, the missing modules that depend on it
        val requiredByList = LinkedHashMap<String, List<String>>()
        val configuredModuleNames = getConfiguredModuleNames(
            moduleElements
        )
        // For example, if the configured module a appears in the index entries of the missing
        // modules y and x, a maps to [x, y]. A configured module that no missing module needs maps
        // to an empty list.
        for (module in configuredModuleNames) {
            requiredByList.put(
                module,
                missingModules
                    .filter { missingModule -> index?.get(missingModule)?.contains(module) ?: false }
                    .sorted())
        }
        // Only non-empty entries are kept, in configuration order, so the warning lists just the
        // configured modules that something else requires.
        val excludedModulesRequiredByOthers = LinkedHashMap<String, List<String>>()
        for (e in requiredByList.entries) {
            if (e.value.isEmpty()) continue

            excludedModulesRequiredByOthers.put(e.key, e.value)
        }
        if (!excludedModulesRequiredByOthers.isEmpty()) {
            // Each line names the first requiring module and counts the rest. For example, [x, y,
            // z] gives "by x and 2 other modules", and [x] gives just "by x".
            InstallerGui.showInfo(
                BaseFrame.getCurrentWindow(), "Excluded modules were re-added",
                "(?raw)Some explicitly excluded modules are required by other included modules:\n\n" +
                        excludedModulesRequiredByOthers.entries
                            .map { e ->
                                "* " + e.key + " by " + e.value.first() +
                                        when (val otherCount = e.value.size - 1) {
                                            0 -> ""
                                            1 -> " and 1 other module"
                                            else -> " and " + otherCount + " other modules"
                                        }
                            }
                            .joinToString("\n"),
                JOptionPane.WARNING_MESSAGE
            )
        }

        // add the modules that the missing modules depend on
        if (index != null) {
            // Only one level of dependencies is added; modules brought in here are not looked up
            // again. Blank names are dropped, and the result is deduplicated and sorted.
            val moreModules = missingModules
                .flatMap { s -> index[s] ?: emptyList() }
            missingModules = (missingModules + moreModules)
                .distinct()
                .filter { s -> !s.isEmpty() }
                .sorted()
        }
        return missingModules
    }
}
