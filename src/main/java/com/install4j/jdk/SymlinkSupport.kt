/*
 * Picks the symlink handler for tar extraction by operating system, and detects an archive's type.
 */
@file:JvmName("SymlinkSupport")

package com.install4j.jdk

import com.install4j.api.Util
import com.install4j.runtime.beans.actions.files.ExtractTarFileAction
import java.io.File

// On Windows, symlinks are written as ".i4jlnk" files containing the link target
private val SYMLINK_HANDLER =
    if (Util.isWindows()) ExtractTarFileAction.SymlinkHandler { linkTarget, entryFile ->
        writeSymlinkLink(linkTarget, entryFile)
    } else {
        ExtractTarFileAction.DEFAULT_SYMLINK_HANDLER
    }

/**
 * Returns the first ArchiveType in declaration order that matches the file, or null if none
 * matches.
 */
fun detectArchiveType(archiveFile: File): ArchiveType? {
    for (value in ArchiveType.values()) {
        if (value.matches(archiveFile)) {
            return value
        }
    }
    return null
}

private fun writeSymlinkLink(linkTarget: String, entryFile: File) {
    // The marker file sits next to where the link would be and holds the target as plain text.
    val file = File(entryFile.absolutePath + ".i4jlnk")
    file.writeText(linkTarget)
}

fun getSymlinkHandler(): ExtractTarFileAction.SymlinkHandler = SYMLINK_HANDLER
