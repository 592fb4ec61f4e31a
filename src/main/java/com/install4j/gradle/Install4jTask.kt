/*
 * Holds the settings for one install4j compile run as Gradle task properties, and createTaskConfig
 * merges them with the project extension into an Install4jTaskConfig. The shared compile options
 * come through delegation to a CommonCompileOptionsImpl created along with each task instance.
 * Gradle reads the annotated properties to decide whether the task is up to date.
 */
package com.install4j.gradle

import com.install4j.buildtools.Install4jTaskConfig
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.InputFile
import org.gradle.api.tasks.InputFiles
import org.gradle.api.tasks.Optional
import org.gradle.api.tasks.OutputDirectory

open class Install4jTask: AbstractInstall4jTask(), CommonCompileOptions by CommonCompileOptionsImpl() {
  @InputFile
  var projectFile: Any? = null

  @OutputDirectory
  @Optional
  var destination: Any? = null

  @Input
  @Optional
  var release: String? = null

  /**
   * createTaskConfig still reads this, and its file goes ahead of the variableFiles entries.
   */
  @Deprecated("Use variableFiles instead")
  @InputFile
  @Optional
  var variableFile: Any? = null

  @InputFiles
  @Optional
  var variableFiles: Iterable<Any>? = null

  @Input
  @Optional
  var buildIds: Iterable<Any>? = null

  @Input
  @Optional
  var variables: Map<Any, Any>? = null

  /**
   * listOfNotNull drops a missing single variable file, and orEmpty turns a missing list into an
   * empty one. So variableFile a.txt with variableFiles [b.txt, c.txt] gives [a.txt, b.txt,
   * c.txt]. A null variables map likewise becomes empty.
   */
  override fun createTaskConfig(): Install4jTaskConfig {
    // Task-level settings take precedence over the values from the extension
    return Install4jTaskConfig(
      installDir,
      allVmParameters,
      projectFile.toFile(),
      verbose.overriddenValue(extension.verbose),
      quiet.overriddenValue(extension.quiet),
      test.overriddenValue(extension.test),
      failOnWarning.overriddenValue(extension.failOnWarning),
      release,
      destination.toFile(),
      extension.license,
      faster.overriddenValue(extension.faster),
      disableSigning.overriddenValue(extension.disableSigning),
      disableBundling.overriddenValue(extension.disableBundling),
      buildSelected.overriddenValue(extension.buildSelected),
      buildIds.toStringList(),
      mediaTypes.overriddenValue(extension.mediaTypes).toStringList(),
      incremental.overriddenValue(extension.incremental),
      debug.overriddenValue(extension.debug),
      preserve.overriddenValue(extension.preserve),
      winKeystorePassword.overriddenValue(extension.winKeystorePassword),
      macKeystorePassword.overriddenValue(extension.macKeystorePassword),
      appleId.overriddenValue(extension.appleId),
      appleIdPassword.overriddenValue(extension.appleIdPassword),
      disableNotarization.overriddenValue(extension.disableNotarization),
      variables.toStringMap().orEmpty(),
      listOfNotNull(variableFile.toFile()) + variableFiles.toFileList().orEmpty()
    )
  }
}
