/*
 * Runs a command line, built from a configuration object that each subclass supplies, as the
 * action of a Gradle task. generate() calls createCommandLine(), which builds the config through
 * createTaskConfig() and keeps it in a field. The finally block can then clean it up after the
 * process runs. Helpers read the "install4j" project extension, let task-level values override
 * extension values, and turn loosely typed build-script inputs into strings and files.
 */
package com.install4j.gradle

import com.install4j.buildtools.BaseTaskConfig
import java.io.File
import org.gradle.api.DefaultTask
import org.gradle.api.tasks.Internal
import org.gradle.api.tasks.TaskAction
import org.gradle.process.internal.ExecActionFactory

abstract class AbstractInstall4jTask : DefaultTask(), CommonTaskOptions {

    /**
     * Stays null until createCommandLine() succeeds, so if building the config throws, the finally
     * block in generate() has nothing to clean up.
     */
    private var taskConfig: BaseTaskConfig? = null

    init {
        // the task is never considered up to date and always runs
        outputs.upToDateWhen { false }
    }

    companion object {
        /**
         * Read once from a JVM system property; when it is true, generate() skips cleanup so the
         * config's artifacts are left in place.
         */
        val testTask = java.lang.Boolean.getBoolean("install4j.testBuildToolTask")
    }

    @TaskAction
    fun generate() {
        try {
            // The config is created inside the try, so cleanup still runs if the command line
            // cannot be built or the process fails.
            val execAction = services.get(ExecActionFactory::class.java).newExecAction()
            execAction.commandLine(createCommandLine())
            execAction.execute()
        } finally {
            if (!testTask) {
                taskConfig?.cleanup()
            }
        }
    }

    fun createCommandLine(): List<String> {
        val taskConfig = createTaskConfig()
        this.taskConfig = taskConfig
        val commandLine = taskConfig.createCommandLine()
        // Extra logging text from the config appears only at info level.
        taskConfig.extraLoggingOutput?.let { s -> logger.info(s) }
        return commandLine
    }

    protected abstract fun createTaskConfig(): BaseTaskConfig

    @get:Internal
    protected val installDir: File
        get() {
            // Fails the build with a message pointing at the extension block when no install
            // directory was configured there.
            return extension.installDir ?: throw RuntimeException("property \"installDir\" must be set in the \"install4j\" block")
        }

    @get:Internal
    protected val extension: Install4jExtension
        get() {
            return project.extensions.getByName("install4j") as Install4jExtension
        }

    // the task value takes precedence over the value from the extension
    @Internal
    protected fun Boolean?.overriddenValue(extensionValue: Boolean?) = this ?: extensionValue ?: false

    /**
     * Generic form with no false default: a null receiver yields the extension value, which may
     * itself be null, e.g. null.overriddenValue("x") gives "x".
     */
    @Internal
    protected fun <T> T.overriddenValue(extensionValue: T): T = this ?: extensionValue

    protected fun Any?.toFile(): File? = this?.let { project.file(this) }

    protected fun Iterable<Any>?.toStringList(): List<String>? = this?.map { it.toString() }

    protected fun Iterable<Any>?.toFileList(): List<File>? = this?.map { project.file(it) }

    /**
     * Converts keys and values with toString(), e.g. {1: true} becomes {"1": "true"}.
     */
    protected fun Map<Any, Any>?.toStringMap(): Map<String, String>? = this?.mapKeys { e -> e.key.toString() }?.mapValues { e -> e.value.toString() }

    @get:Internal
    protected val allVmParameters: MutableList<String>
        get() {
            // The fixed flag comes first, then extension parameters, then task parameters, so task
            // values appear last on the list.
            val result = mutableListOf("-Dinstall4j.inhibitPercentageDisplay=true")
            extension.vmParameters.toStringList()?.let { result.addAll(it) }
            vmParameters.toStringList()?.let { result.addAll(it) }
            return result
        }

}
