/*
 * Extracts JDK archives in two formats, chosen by matches() from the file name suffix. extract()
 * looks up the provider for the configured vendor and asks it for the archive's directory layout
 * prefix. It then passes an ArchiveEntryMapper to the format's extractEntries(), which writes each
 * entry whose mapped name is not null below the destination directory.
 */
package com.install4j.jdk

import com.install4j.api.context.DefaultUnattendedProgressInterface
import com.install4j.runtime.beans.actions.files.ExtractTarFileAction
import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.zip.ZipFile

/**
 * The archive formats in which JDK providers ship their releases, told apart by file name.
 */
enum class ArchiveType(private vararg val suffixes: String) {
    TAR_GZ(".tar.gz", ".tgz") {
        override fun extractEntries(archiveFile: File, destinationDir: File, entryMapper: (String) -> String?) {
            // Passes the work to the tar extraction of the install action with an unattended
            // progress interface, mapping each tar entry by its name.
            ExtractTarFileAction.extractTarFile(archiveFile, destinationDir, DefaultUnattendedProgressInterface(), false, false,
                { entry -> entryMapper(entry.name) }, getSymlinkHandler())
        }
    },
    ZIP(".zip") {
        override fun extractEntries(archiveFile: File, destinationDir: File, entryMapper: (String) -> String?) {
            val destinationPath = destinationDir.toPath().normalize()
            // use closes the zip file even when an entry fails.
            ZipFile(archiveFile).use { zipFile ->
                for (entry in zipFile.entries()) {
                    // A null mapped name skips the entry, and the mapped name, not the entry name,
                    // decides the target file.
                    val name = entryMapper(entry.name) ?: continue
                    val file = File(destinationDir, name)
                    // Rejects names that leave the destination after normalization: a mapped name
                    // of "../x" normalizes to the parent of destinationDir and throws.
                    if (!file.toPath().normalize().startsWith(destinationPath)) {
                        throw IOException("Entry is outside of the target directory: " + entry.name)
                    }
                    if (entry.isDirectory) {
                        Files.createDirectories(file.toPath())
                    } else {
                        // Parent directories are created first, as zip files need not hold
                        // directory entries; an existing file is replaced.
                        Files.createDirectories(file.absoluteFile.parentFile.toPath())
                        zipFile.getInputStream(entry).use { Files.copy(it, file.toPath(), StandardCopyOption.REPLACE_EXISTING) }
                    }
                }
            }
        }
    };

    /**
     * The suffix test ignores case: "jdk.TGZ" matches TAR_GZ, and "jdk.tar" matches neither
     * format.
     */
    fun matches(archiveFile: File): Boolean = suffixes.any { archiveFile.name.endsWith(it, ignoreCase = true) }

    /**
     * Extracts the entries for which extractionPath gives a path into destinationDir. It gets the
     * normalized entry name and the path relative to the JDK home, null for entries outside it.
     */
    fun extract(archiveFile: File, destinationDir: File, configuration: JdkSourceConfig, platform: String, releaseVersion: String, extractionPath: (String, String?) -> String?) {
        val provider = JdkProviders.findProvider(configuration.vendor)
        val prefix = provider.detectDirectoryLayoutPrefix(platform, releaseVersion, archiveFile)
        extractEntries(archiveFile, destinationDir, ArchiveEntryMapper(provider, configuration, platform, prefix, extractionPath))
    }

    protected abstract fun extractEntries(archiveFile: File, destinationDir: File, entryMapper: (String) -> String?)
}
