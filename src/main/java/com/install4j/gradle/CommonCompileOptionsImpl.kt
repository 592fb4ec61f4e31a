/*
 * Plain backing store for every compile option, each starting as null, meaning unset.
 */
package com.install4j.gradle

/**
 * Open so that Install4jExtension can inherit these fields and add its own.
 */
open class CommonCompileOptionsImpl : CommonCompileOptions {
    override var verbose: Boolean? = null
    override var quiet: Boolean? = null
    override var test: Boolean? = null
    override var failOnWarning: Boolean? = null
    override var faster: Boolean? = null
    override var disableSigning: Boolean? = null
    override var disableBundling: Boolean? = null
    override var buildSelected: Boolean? = null
    override var mediaTypes: MutableIterable<Any>? = null
    override var debug: Boolean? = null
    override var incremental: Boolean? = null
    override var preserve: Boolean? = null
    override var winKeystorePassword: String? = null
    override var macKeystorePassword: String? = null
    override var appleId: String? = null
    override var appleIdPassword: String? = null
    override var disableNotarization: Boolean? = null
    /**
     * Satisfies the vmParameters member inherited through CommonCompileOptions.
     */
    override var vmParameters: Iterable<Any>? = null
}
