/*
 * Shared helpers for cleaning archive entry names and comparing version lists.
 */
package com.install4j.jdk.spi.impl

import com.install4j.jdk.spi.JdkProvider
import java.io.File
import kotlin.math.max

const val RESPONSES_DIR_NAME = "responses"

fun normalizeEntryName(entryName: String, jdkProvider: JdkProvider, release: String, platform: String): String {
    // For example, "./jdk-17/bin/java" loses "./", then the provider strips its prefix, and the
    // result always uses forward slashes.
    return jdkProvider.removeArchivePrefix(File(entryName.removePrefix("./")), release, platform).invariantSeparatorsPath
}

fun List<Int>.padWithZeros(size: Int): List<Int> {
    val missingItems = max(0, size - this.size)
    // For example, [17, 0] padded to 3 gives [17, 0, 0]. Longer lists stay unchanged.
    return this + List(missingItems) { 0 }
}
