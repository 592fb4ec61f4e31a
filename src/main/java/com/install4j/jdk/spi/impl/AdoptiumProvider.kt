/*
 * Reuses the AdoptOpenJDK loading against the Adoptium API, dropping the vendor filter from the
 * asset query.
 */
package com.install4j.jdk.spi.impl

open class AdoptiumProvider : AdoptOpenJdkProvider() {
    override fun getId(): String {
        return "Adoptium"
    }

    override fun getDisplayName(): String {
        return "Adoptium"
    }

    override fun apiQuery() = "jvm_impl=hotspot"

    override fun getConnectionFlags(): String {
        return "https://api.adoptium.net/v3"
    }
}
