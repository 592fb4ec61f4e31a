/*
 * A fixed JDK selection that exposes the provider id as vendor and the release as version.
 */
package com.install4j.jdk

class ProviderReleaseSelection(private val jdkProviderId: String, private val release: String) :
    JdkSourceConfig {
    override val vendor: String
        get() = jdkProviderId

    override val version: String
        get() = release
}
