/*
 * Archive entry filter, usable as a function value, that rejects every path ending in .DS_Store
 * whatever the directory flag.
 */
package com.install4j.jre.bundle

object DsStoreFilter: (String, Boolean) -> Boolean {
    override fun invoke(archivePath: String, isDirectory: Boolean): Boolean {
        return accept(archivePath, isDirectory)
    }

    fun accept(archivePath: String, isDirectory: Boolean): Boolean {
        return !(archivePath.endsWith(".DS_Store"))
    }
}
