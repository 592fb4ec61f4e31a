/*
 * Declares the optional compile settings shared by the extension and compile-style tasks, on top
 * of the VM parameters. Each getter is a Gradle input, so changing a value counts as an input
 * change. Null means unset, which lets overriddenValue fall back from a task value to the
 * extension value.
 */
package com.install4j.gradle

import org.gradle.api.tasks.Input
import org.gradle.api.tasks.Optional

/**
 * Extends CommonTaskOptions, so implementers must also provide vmParameters.
 */
interface CommonCompileOptions : CommonTaskOptions {
    @get:Input @get:Optional
    var verbose: Boolean?

    @get:Input @get:Optional
    var quiet: Boolean?

    @get:Input @get:Optional
    var test: Boolean?

    @get:Input @get:Optional
    var failOnWarning: Boolean?

    @get:Input @get:Optional
    var faster: Boolean?

    @get:Input @get:Optional
    var disableSigning: Boolean?

    @get:Input @get:Optional
    var disableBundling: Boolean?

    @get:Input @get:Optional
    var buildSelected: Boolean?

    @get:Input @get:Optional
    var mediaTypes: MutableIterable<Any>?

    @get:Input @get:Optional
    var debug: Boolean?

    @get:Input @get:Optional
    var incremental: Boolean?

    @get:Input @get:Optional
    var preserve: Boolean?

    @get:Input @get:Optional
    var winKeystorePassword: String?

    @get:Input @get:Optional
    var macKeystorePassword: String?

    @get:Input @get:Optional
    var appleId: String?

    @get:Input @get:Optional
    var appleIdPassword: String?

    @get:Input @get:Optional
    var disableNotarization: Boolean?

}
