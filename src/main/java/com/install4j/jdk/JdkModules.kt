/*
 * Builds and checks the module element lists used for a bundled Java runtime.
 * resolveModuleElements adds a module entry for each name in EXCLUDED_MODULES and for each module
 * required by module-info classes on each launcher's module path. Before adding, addModuleIfAbsent
 * checks for an existing non-exclude entry with that name. findMissingModules expands the elements
 * against the jmod names found in a JDK home and drops names that an exclude entry covers.
 * getJreBundleElements merges the project-wide element list with one bundle's own list.
 */
package com.install4j.jdk

import com.welneria.internal.classpath.ClassEntry
import com.melmedor.b.config.ClasspathVisitor
import com.melmedor.config.ClassPathMode
import com.melmedor.config.ConfigComponent
import com.melmedor.config.VersionedConfig
import com.install4j.config.ProjectConfig
import com.install4j.config.jrebundle.JreBundleConfig2
import com.install4j.config.launcher.LauncherConfig
import com.install4j.config.settings.ModuleList.DefaultModules
import com.install4j.config.settings.ModuleList.JmodDirectoryModule
import com.install4j.config.settings.ModuleList.JmodModule
import com.install4j.config.settings.ModuleList.ModuleEntry
import org.gjt.jclasslib.structures.ClassFile
import org.gjt.jclasslib.structures.InvalidByteCodeException
import org.gjt.jclasslib.structures.attributes.ModuleAttribute
import java.io.File

fun resolveModuleElements(
    moduleElements: List<ConfigComponent>,
    launcherConfigs: List<LauncherConfig>,
    config: ProjectConfig,
    classpathContainerBuilderProvider: (LauncherConfig) -> ClasspathVisitor
): List<ConfigComponent> {
    // Work on a new list so the caller's moduleElements is not changed.
    val result = moduleElements.toMutableList()
    EXCLUDED_MODULES.forEach { result.addModuleIfAbsent(it, config) }
    launcherConfigs.forEach { launcherConfig ->
        findLauncherModules(launcherConfig, classpathContainerBuilderProvider).forEach {
            result.addModuleIfAbsent(it, config)
        }
    }
    return result
}

private fun findLauncherModules(
    launcherConfig: LauncherConfig,
    classpathContainerBuilderProvider: (LauncherConfig) -> ClasspathVisitor
): List<String> {
    // The reset is applied to the copy, not to launcherConfig, and the module path elements are
    // read from that reset copy.
    val configCopy = launcherConfig.copy(false)

    val settings = configCopy.settings
    settings.resetDefaultSettings()
    val classpathVisitor = classpathContainerBuilderProvider.invoke(launcherConfig)
    // Only module-info entries are collected from the module path; the scan is never canceled.
    val classEntries: Array<ClassEntry> =
        classpathVisitor.build(
            ClassPathMode.MODULE,
            settings.runtimeSettings.envSettings.getElements(true)
        ).listClasses({ it.isModuleInfo() }, ::never)
    // A class entry whose class file cannot be read is printed and dropped, so one bad entry does
    // not stop the scan.
    val classFiles = classEntries.mapNotNull {
        try {
            it.classFile
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
    val requiredModules = mutableListOf<String>()
    classFiles.forEach {
        it.addRequiredModules(requiredModules)
    }
    return requiredModules
}

private fun ClassEntry.isModuleInfo(): Boolean {
    return className == "module-info"
}

/**
 * Passed as the cancel check, so listing always runs to the end.
 */
private fun never() = false

fun collectRequiredModules(classFile: ClassFile): List<String> {
    val requiredModules = mutableListOf<String>()
    classFile.addRequiredModules(requiredModules)
    return requiredModules
}

private fun ClassFile.addRequiredModules(requiredModules: MutableList<String>) {
    // A class file with no ModuleAttribute or no requires entries adds nothing; each requires name
    // is looked up in the constant pool, and a lookup that fails is printed and skipped.
    findAttribute(ModuleAttribute::class.java)?.let {
        it.requiresEntries?.forEach { requiresEntry ->
            try {
                requiredModules.add(getConstantPoolEntryName(requiresEntry.index))
            } catch (e: InvalidByteCodeException) {
                e.printStackTrace()
            }
        }
    }
}

private fun MutableList<ConfigComponent>.addModuleIfAbsent(
    moduleName: String,
    config: ProjectConfig
) {
    // An exclude entry does not count as present, so if "java.sql" is only excluded, a second,
    // including entry for "java.sql" is still appended.
    val moduleEntryExists = any { element -> element is ModuleEntry && !element.isExclude && element.getName(true) == moduleName }
    if (!moduleEntryExists) {
        // Throws ClassCastException if config is not a VersionedConfig.
        val newModuleEntry = ModuleEntry(config as VersionedConfig)
        newModuleEntry.setName(moduleName)
        add(newModuleEntry)
    }
}

/**
 * Example: available [java.base, java.sql] with elements include java.sql and exclude java.base
 * gives configured {java.base}, mapped [java.sql], result [java.sql].
 */
fun findMissingModules(jdkHome: File, moduleElements: List<ConfigComponent>): List<String> {
    val availableModules = listJmodNames(jdkHome)
    val configuredModules = getConfiguredModuleNames(moduleElements)
    val mappedModules = mutableListOf<String>()
    moduleElements.forEach {
        mappedModules.addAll(resolveModuleNames(it, availableModules))
    }
    return mappedModules.distinct().filterNot { it in configuredModules }.sorted()
}

fun getConfiguredModuleNames(moduleElements: List<ConfigComponent>): Set<String> {
    val configuredNames = mutableListOf<String>()
    moduleElements.forEach {
        configuredNames.addAll(getExplicitModuleNames(it))
    }
    return configuredNames.toSet()
}

/**
 * Only exclude entries contribute names; including entries yield nothing here.
 */
private fun getExplicitModuleNames(element: ConfigComponent): Iterable<String> = when (element) {
    is ModuleEntry -> when {
        element.isExclude -> listOf(element.getName(true))
        else -> emptyList()
    }
    else -> emptyList()
}

/**
 * Including entries count only if their name is among the available jmods; jmod files are not
 * checked against that list; an unknown element type throws IllegalStateException naming its
 * class.
 */
private fun resolveModuleNames(element: ConfigComponent, availableModules: List<String>): Iterable<String> = when (element) {
    is ModuleEntry -> {
        val name = element.getName(true)
        when {
            element.isExclude -> emptyList()
            name in availableModules -> listOf(name)
            else -> emptyList()
        }
    }
    is DefaultModules -> availableModules.toMutableSet().apply {
        removeIf { !element.type.includes(it) }
    }
    is JmodModule -> listOf(element.getModuleNameWithoutExtension())
    is JmodDirectoryModule -> element.resolveFile().listFiles()?.asSequence()?.let { it.jmodNames() } ?: emptyList()
    else -> throw IllegalStateException(element.javaClass.name)
}

/**
 * Strips only the last extension, so a location ending in "foo.jmod" gives "foo".
 */
fun JmodModule.getModuleNameWithoutExtension(): String =
    File(getLocation(true)).nameWithoutExtension

fun JmodModule.getModuleFileName(): String =
    File(getLocation(true)).name

fun getJreBundleElements(jreBundleConfig: JreBundleConfig2, config: ProjectConfig): List<ConfigComponent> {
    val expandedDefaultElements = config.applicationsSection.jreBundles.modules.modules
    val customElements = jreBundleConfig.modules.modules
    // A bundle that declares its own default module set replaces the project-wide default sets
    // rather than adding to them.
    val customElementsContainDefaultSettings = customElements.any { it is DefaultModules }
    // Default module sets are replaced by the bundle's own default module set if it declares one
    val defaultElements = expandedDefaultElements.filterNot { customElementsContainDefaultSettings && it is DefaultModules }
    // Project-wide elements come first, followed by the bundle's own.
    return defaultElements + customElements
}
