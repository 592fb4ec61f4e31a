/*
 * Lists the module path entry kinds that ModulePathEntryDialog offers: directory, archive,
 * environment variable and compiler variable. There is no scan-directory kind. Each kind ties a
 * display label to its ConfigComponent and ConfigPanel classes.
 */
package com.melmedor.javaentry

import com.melmedor.config.ConfigComponent
import com.melmedor.b.config.ClasspathContainer.Archive
import com.melmedor.b.config.ClasspathContainer.Directory
import com.melmedor.b.config.ClasspathContainer.EnvVar
import com.melmedor.b.config.ClasspathContainer.Variable
import com.melmedor.entry.ConfigPanel

enum class ModulePathEntryKind(
    private val label: String,
    private val configComponentClass: Class<out ConfigComponent>,
    private val entryPanelClass: Class<out ConfigPanel>,
    private val isDirectory: Boolean
) : ArtifactEntryType {
    DIRECTORY("Directory", Directory::class.java, ModulePathDirectoryEntryPanel::class.java, true),
    ARCHIVE("Archive", Archive::class.java, ModulePathArchiveEntryPanel::class.java, false),
    ENVVAR("Environment variable", EnvVar::class.java, ModulePathEnvVarEntryPanel::class.java, false),
    /**
     * Uses the same CompilerVariableEntryPanel and Variable config as the class path kind.
     */
    VARIABLE("Compiler variable", Variable::class.java, CompilerVariableEntryPanel::class.java, false);

    /**
     * True only for DIRECTORY. getLabel gives the constant name, while toString gives the readable
     * label.
     */
    override fun isArchiveAllowed() = isDirectory
    override fun getScreenClass() = entryPanelClass
    override fun getConfigComponentClass() = configComponentClass
    override fun getLabel() = name
    override fun toString() = label
}
