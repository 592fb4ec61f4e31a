/*
 * Base JDK source that forwards vendor and version to a wrapped config and leaves the directory to
 * subclasses.
 */
package com.install4j.jdk

abstract class DelegatingJdkSource(private val jdkSourceConfig: JdkSourceConfig): JdkSourceConfig, LocalJdkSource {
    override val vendor: String
        get() = jdkSourceConfig.vendor
    override val version: String
        get() = jdkSourceConfig.version
}
