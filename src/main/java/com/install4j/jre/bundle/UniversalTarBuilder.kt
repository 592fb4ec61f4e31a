/*
 * Merges two gzipped tar bundles, one for x86_64 and one for arm64, into one gzipped tar whose
 * Mach-O binaries are fat files holding both architectures. The amd64 archive is scanned first,
 * and its Mach-O files are extracted to a temp directory and keyed by entry name. The aarch64
 * archive is then streamed into the output, and each regular file whose name matches a key is
 * replaced by a newly built fat binary. Unmatched amd64 Mach-O files are appended last, and the
 * temp directory is deleted whether the write succeeds or fails.
 */
package com.install4j.jre.bundle

import com.install4j.runtime.installer.platform.macos.macho.FatMachoFile
import com.install4j.runtime.installer.platform.macos.macho.MachoCpuType
import com.install4j.runtime.installer.platform.macos.macho.MachoFile
import org.apache.commons.compress.archivers.tar.TarArchiveEntry
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream
import org.apache.commons.compress.archivers.tar.TarConstants
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.file.Files
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

internal class UniversalTarBuilder(
    baseTempDir: File,
    private val amd64Bundle: File,
    private val aarch64Bundle: File,
) {
    /**
     * Created once in the constructor and deleted at the end of each writeUniversalArchive call,
     * so it holds both the extracted entries and the fat files written during that call.
     */
    private val tempDir = Files.createTempDirectory(baseTempDir.toPath(), "universal").toFile()

    fun writeUniversalArchive(outputFile: File) {
        try {
            // Recreates the directory if an earlier call on this instance already deleted it.
            tempDir.mkdirs()

            // Despite its name, this map holds the Mach-O files found in amd64Bundle, each with
            // its original tar entry and its extracted temp file.
            val aarch64machoEntries: MutableMap<String, Pair<TarArchiveEntry, File>> = collectMachoEntries()

            TarArchiveOutputStream(GZIPOutputStream(outputFile.outputStream().buffered())).use { outputStream ->
                aarch64Bundle.inputStream().buffered().use { bundleInputStream ->
                    TarArchiveInputStream(GZIPInputStream(bundleInputStream)).use { inputStream ->
                        var entry = inputStream.nextTarEntry
                        while (entry != null) {
                            if (shouldInclude(entry)) {
                                val outputEntry = createEntryFor(entry)
                                if (entry.isFile) {
                                    val entryName = entry.name
                                    // Removing the match leaves only unmatched amd64 files in the
                                    // map for the final step. If a name appears twice in the
                                    // aarch64 archive, the second copy is written through
                                    // unchanged.
                                    val amd64Entry = aarch64machoEntries.remove(entryName)
                                    if (amd64Entry != null) {
                                        val (_, amd64File) = amd64Entry
                                        // The arm64 bytes go to disk because readMachoArchitecture
                                        // reads from a file.
                                        val aarch64File: File = extractToTempFile(inputStream)
                                        val fatFile = File.createTempFile("fat", ".dat", tempDir)
                                        FatMachoFile(fatFile, true, true).use {
                                            it.addArchitecture(readMachoArchitecture(amd64File, entryName, MachoCpuType.X86_64))
                                            it.addArchitecture(readMachoArchitecture(aarch64File, entryName, MachoCpuType.ARM64))
                                            it.write()
                                        }

                                        // The tar header is written before the data, so the size
                                        // copied from the thin aarch64 entry must be replaced with
                                        // the fat file's length first.
                                        outputEntry.size = fatFile.length()
                                        outputStream.putArchiveEntry(outputEntry)
                                        fatFile.inputStream().buffered().use { fatInputStream ->
                                            fatInputStream.copyTo(outputStream)
                                        }
                                        outputStream.closeArchiveEntry()
                                    } else {
                                        // no corresponding macho file, just copy entry
                                        outputStream.putArchiveEntry(outputEntry)
                                        // Copies only the current entry's bytes, because the tar
                                        // stream ends at the entry boundary.
                                        inputStream.copyTo(outputStream)
                                        outputStream.closeArchiveEntry()
                                    }
                                } else {
                                    // no need to add data for symlink and directory
                                    outputStream.putArchiveEntry(outputEntry)
                                }
                            }

                            entry = inputStream.nextTarEntry
                        }
                    }
                }

                // add Mach-O files from amd64 bundle for which no corresponding aarch64 Mach-O file was found
                aarch64machoEntries.forEach { (entryName, aarch64machoEntry) ->
                    val entry = TarArchiveEntry(aarch64machoEntry.second, entryName)
                    // The File-based constructor takes its size from the temp file. Mode, times
                    // and owner would otherwise reflect the temp file, so they are restored from
                    // the original amd64 entry.
                    copyEntryAttributes(
                        targetEntry = entry,
                        sourceEntry = aarch64machoEntry.first,
                    )
                    outputStream.putArchiveEntry(entry)
                    aarch64machoEntry.second.inputStream().buffered().use {
                        it.copyTo(outputStream)
                    }
                    outputStream.closeArchiveEntry()
                }
            }
        } catch (e: Throwable) {
            // Removes any partial output before rethrowing, so a failed run leaves no truncated
            // archive behind.
            outputFile.delete()
            throw e
        } finally {
            tempDir.deleteRecursively()
        }
    }

    /**
     * Applied only to aarch64 entries. Any name containing classes.jsa is dropped.
     */
    private fun shouldInclude(entry: TarArchiveEntry): Boolean {
        val name = entry.name
        return when {
            name.contains("classes.jsa") -> false
            else -> true
        }
    }

    /**
     * Tries a thin Mach-O first. If the input is already fat, only the slice matching cpuType is
     * used, so an x86_64 request against an arm64-only fat file fails. Every failure is wrapped in
     * an IOException that names the entry and the CPU type.
     */
    private fun readMachoArchitecture(file: File, entryName: String, cpuType: MachoCpuType): MachoFile {
        try {
            try {
                return MachoFile(ByteBuffer.wrap(file.readBytes()))
            } catch (e: MachoFile.NoMachoException) {
                // continue trying to parse as a fat macho file
                if (FatMachoFile.isFatMacho(file.toPath())) {
                    val fatMachoFile = FatMachoFile(file, false, false)
                    return fatMachoFile.architectures.find { it.cpuType == cpuType }?.data
                        ?.let { MachoFile(it) }
                        ?: throw IOException("architecture ${cpuType.intValue} not found in ${fatMachoFile.architectures.map { it.cpuType.intValue }}")
                }
                throw e
            }
        } catch (e: Exception) {
            throw IOException("error reading $entryName (${cpuType.intValue})", e)
        }
    }

    /**
     * Maps every entry to one of three types, so any type other than symlink or directory is
     * written as a normal file. The size copied here is correct only for entries that pass through
     * unchanged.
     */
    private fun createEntryFor(entry: TarArchiveEntry): TarArchiveEntry {
        val entryType = when {
            entry.isSymbolicLink -> TarConstants.LF_SYMLINK
            entry.isDirectory -> TarConstants.LF_DIR
            else -> TarConstants.LF_NORMAL
        }
        val outputEntry = TarArchiveEntry(entry.name, entryType.toByte())
        copyEntryAttributes(outputEntry, entry)
        outputEntry.linkName = entry.linkName
        outputEntry.size = entry.size
        return outputEntry
    }

    private fun copyEntryAttributes(targetEntry: TarArchiveEntry, sourceEntry: TarArchiveEntry) {
        targetEntry.mode = sourceEntry.mode
        targetEntry.modTime = sourceEntry.modTime
        targetEntry.setUserId(sourceEntry.longUserId)
        targetEntry.setGroupId(sourceEntry.longGroupId)
        targetEntry.userName = sourceEntry.userName
        targetEntry.groupName = sourceEntry.groupName
    }

    /**
     * Every entry that is not a symlink or directory is extracted to disk so its header can be
     * checked. Files that are not Mach-O are deleted at once, which keeps only Mach-O temp files
     * and leaves the other amd64 content out of the output.
     */
    private fun collectMachoEntries(): MutableMap<String, Pair<TarArchiveEntry, File>> {
        val result = mutableMapOf<String, Pair<TarArchiveEntry, File>>()
        amd64Bundle.inputStream().buffered().use { bundleInputStream ->
            TarArchiveInputStream(GZIPInputStream(bundleInputStream)).use { inputStream ->
                var entry = inputStream.nextTarEntry
                while (entry != null) {
                    if (!entry.isSymbolicLink && !entry.isDirectory) {
                        val entryFile: File = extractToTempFile(inputStream)
                        if (FatMachoFile.isAnyMacho(entryFile.toPath())) {
                            result[entry.name] = entry to entryFile
                        } else {
                            entryFile.delete()
                        }
                    }
                    entry = inputStream.nextTarEntry
                }
            }
        }
        return result
    }

    private fun extractToTempFile(inputStream: TarArchiveInputStream): File {
        // createTempFile gives each extraction a unique name, so entries that share a base name
        // never overwrite each other.
        val entryFile: File = File.createTempFile("cont", ".dat", tempDir)
        entryFile.outputStream().buffered().use {
            inputStream.copyTo(it)
        }
        return entryFile
    }
}
