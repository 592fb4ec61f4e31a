/*
 * Placeholder JdkProvider for an ID with no matching provider. It keeps the ID so the combo box
 * and renderer can show it, lists no releases, returns null from every lookup and returns archive
 * paths unchanged.
 */
package com.install4j.gui.views.jdk

import com.install4j.jdk.spi.JdkNode
import com.install4j.jdk.spi.JdkProvider
import com.install4j.jdk.spi.JdkReleaseNode
import java.io.File

class MissingJdkProvider(val providerId: String) : JdkProvider {
    override fun getId(): String {
        return providerId
    }

    override fun getReleases(): Collection<JdkNode> {
        return emptyList()
    }

    override fun getByConfigKey(configKey: String): JdkReleaseNode? {
        return null
    }

    override fun getLatestByCategoryKey(categoryKey: String, platform: String): JdkReleaseNode? {
        return null
    }

    override fun getPlatformsByCategoryKey(categoryKey: String): List<String>? {
        return null
    }

    override fun removeArchivePrefix(relativeFile: File, release: String, platform: String): File {
        return relativeFile
    }
}
