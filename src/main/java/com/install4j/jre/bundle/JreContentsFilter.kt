/*
 * Accepts archive entries for a JRE bundle: it drops .DS_Store files and everything under
 * Contents/Home, except Contents/Home/jre and directories on the way to it, such as
 * "Contents/Home/".
 */
package com.install4j.jre.bundle

object JreContentsFilter: (String, Boolean) -> Boolean {
    override fun invoke(archivePath: String, isDirectory: Boolean): Boolean {
        return accept(archivePath, isDirectory)
    }

    fun accept(archivePath: String, isDirectory: Boolean): Boolean {
        return DsStoreFilter.accept(archivePath, isDirectory) &&
                (!archivePath.startsWith("Contents/Home") || archivePath.startsWith("Contents/Home/jre") || isDirectory &&
                "Contents/Home/jre".startsWith(archivePath))

    }
}
