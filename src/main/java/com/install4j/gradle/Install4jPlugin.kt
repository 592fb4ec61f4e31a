/*
 * Plugin that registers the "install4j" extension and a task named "install4j" of type
 * Install4jTask.
 */
package com.install4j.gradle

import org.gradle.api.Plugin
import org.gradle.api.Project

class Install4jPlugin : Plugin<Project> {

    override fun apply(project: Project) {
        // Creates the extension first, because tasks look it up by this exact name when they run.
        project.extensions.create("install4j", Install4jExtension::class.java)
        project.tasks.create("install4j", Install4jTask::class.java)
    }

}
