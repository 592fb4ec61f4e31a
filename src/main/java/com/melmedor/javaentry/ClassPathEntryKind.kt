/*
 * Lists the class path entry kinds that ClassPathEntryDialog offers. Each kind ties a display
 * label to the ConfigComponent class it creates and the ConfigPanel class that edits it. The
 * ArtifactEntryType methods just return these constructor values.
 */
package com.melmedor.javaentry

import com.melmedor.config.ConfigComponent
import com.melmedor.b.config.ClasspathContainer.Archive
import com.melmedor.b.config.ClasspathContainer.Directory
import com.melmedor.b.config.ClasspathContainer.EnvVar
import com.melmedor.b.config.ClasspathContainer.ScanDirectory
import com.melmedor.b.config.ClasspathContainer.Variable
import com.melmedor.entry.ConfigPanel

enum class ClassPathEntryKind(
    private val label: String,
    private val configComponentClass: Class<out ConfigComponent>,
    private val entryPanelClass: Class<out ConfigPanel>,
    private val isDirectory: Boolean
) : ArtifactEntryType {
    SCAN_DIRECTORY(
        "Scan directory",
        ScanDirectory::class.java,
        ClassPathScanDirectoryEntryPanel::class.java,
        true
    ),
    DIRECTORY("Directory", Directory::class.java, ClassPathDirectoryEntryPanel::class.java, true),
    ARCHIVE("Archive", Archive::class.java, ClassPathArchiveEntryPanel::class.java, false),
    ENVVAR("Environment variable", EnvVar::class.java, ClassPathEnvVarEntryPanel::class.java, false),
    VARIABLE("Compiler variable", Variable::class.java, CompilerVariableEntryPanel::class.java, false);

    /**
     * True only for SCAN_DIRECTORY and DIRECTORY, the two kinds built with isDirectory set to
     * true.
     */
    override fun isArchiveAllowed() = isDirectory
    override fun getScreenClass() = entryPanelClass
    override fun getConfigComponentClass() = configComponentClass
    /**
     * Returns the constant name, such as "ENVVAR". The readable text, such as "Environment
     * variable", comes from toString instead.
     */
    override fun getLabel() = name
    override fun toString() = label
}
