/*
 * Maps a file to its name minus the last extension, so java.base.jmod gives java.base.
 */
package com.install4j.jdk

import java.io.File

internal object BaseNameMapper : (File) -> String {
    override fun invoke(file: File): String {
        return file.nameWithoutExtension
    }
}
