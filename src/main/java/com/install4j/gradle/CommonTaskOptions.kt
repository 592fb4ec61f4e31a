/*
 * Declares the VM parameter list that every task and the extension can carry.
 */
package com.install4j.gradle

import org.gradle.api.tasks.Input
import org.gradle.api.tasks.Optional

interface CommonTaskOptions {
    @get:Input
    @get:Optional
    var vmParameters: Iterable<Any>?
}
