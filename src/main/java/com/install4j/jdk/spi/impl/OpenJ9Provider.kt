/*
 * Reuses the AdoptOpenJDK provider, changing only its id, display name and the jvm_impl=openj9
 * query.
 */
package com.install4j.jdk.spi.impl

open class OpenJ9Provider : AdoptOpenJdkProvider() {
    override fun getId() = "AdoptOpenJDK-OpenJ9"

    override fun getDisplayName() = "AdoptOpenJDK (OpenJ9)"

    override fun apiQuery(): String = "jvm_impl=openj9"
}
