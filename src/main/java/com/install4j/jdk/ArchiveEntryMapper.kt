/*
 * Maps one archive entry name to a target path, or null. Metadata entries are dropped, the name is
 * normalized, and the part under the prefix is handed to the transform.
 */
package com.install4j.jdk

import com.install4j.jdk.spi.JdkProvider
import com.install4j.jdk.spi.impl.normalizeEntryName

class ArchiveEntryMapper(
    private val provider: JdkProvider,
    private val sourceConfig: JdkSourceConfig,
    private val platform: String,
    private val prefix: String,
    private val transform: (String, String?) -> String?
) : (String) -> String? {

    override fun invoke(entryName: String): String? {
        // Names with a "/._" segment are AppleDouble metadata files, so they are skipped before
        // normalization.
        if (entryName.contains("/._")) {
            return null
        }
        val normalized = normalizeEntryName(entryName, provider, sourceConfig.version, platform)
        // Entries outside the prefix get a null relPath, but the transform still sees the
        // normalized name.
        val relPath = if (normalized.startsWith(prefix)) {
            normalized.removePrefix(prefix)
        } else null
        return transform(normalized, relPath)
    }
}
