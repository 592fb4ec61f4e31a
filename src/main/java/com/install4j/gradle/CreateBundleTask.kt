/*
 * Gradle task that builds a CreateBundleTaskConfig from its own properties, the install directory
 * and the merged VM parameters. The inherited generate() then turns that config into the command
 * that is run. vmParameters is stored in a delegate object.
 */
package com.install4j.gradle

import com.install4j.buildtools.CreateBundleTaskConfig
import com.install4j.buildtools.ModuleSet
import java.io.File
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.InputDirectory
import org.gradle.api.tasks.Optional
import org.gradle.api.tasks.OutputDirectory

open class CreateBundleTask : AbstractInstall4jTask(), CommonTaskOptions {

    @get:InputDirectory
    var javaHome: File? = null

    @get:OutputDirectory @get:Optional
    var outputDirectory: File? = null

    @get:Input @get:Optional
    var version: String? = null

    /**
     * Non-null and false by default, so it is always passed to the config.
     */
    @get:Input @get:Optional
    var unpacked = false

    @get:Input @get:Optional
    var id: String? = null

    @get:Input @get:Optional
    var jdkRelease: String? = null

    @get:Input @get:Optional
    var jdkProviderId: String? = null

    @get:Input @get:Optional
    var addModules: MutableList<String>? = null

    @get:Input @get:Optional
    var addModuleSet: ModuleSet? = null

    @get:Input @get:Optional
    var jmodFiles: MutableIterable<Any>? = null

    @get:Input @get:Optional
    var jmodDirs: MutableIterable<Any>? = null

    /**
     * Backs the vmParameters override below.
     */
    private val commonTaskOptions = CommonTaskOptionsImpl()

    /**
     * jmod entries go through project.file(), so relative paths resolve against the project
     * directory; a null list stays null.
     */
    override fun createTaskConfig(): CreateBundleTaskConfig {
        return CreateBundleTaskConfig(installDir, allVmParameters, javaHome, outputDirectory, version, unpacked,
                id, jdkRelease, jdkProviderId, addModules, addModuleSet, jmodFiles.toFileList(), jmodDirs.toFileList())
    }

    /**
     * Redeclared with input annotations and forwarded to commonTaskOptions.
     */
    @get:Input @get:Optional
    override var vmParameters: Iterable<Any>?
        get() = commonTaskOptions.vmParameters
        set(value) {
            commonTaskOptions.vmParameters = value
        }

}
