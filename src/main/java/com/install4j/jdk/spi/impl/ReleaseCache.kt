/*
 * Stores an etag and a list of text pages in "<name>.cache" inside a directory and reads them
 * back. writeCache writes a temporary file first and then moves it into place. readCache gives
 * null when the file is missing, has another format version, or fails to parse. Errors on both
 * sides are printed and swallowed, not thrown.
 */
package com.install4j.jdk.spi.impl

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

internal object ReleaseCache {
    private const val FORMAT_VERSION = 1

    // Cache layout: format version, etag, page count, then each page as length-prefixed UTF-8 bytes
    fun readCache(name: String, directory: File): Pair<String, List<String>>? {
        val f = cacheFile(directory, name)
        if (f.isFile) {
            try {
                DataInputStream(f.inputStream().buffered()).use { i ->
                    val formatVersion = i.readInt()
                    // Another version number falls through to null instead of misreading the
                    // bytes.
                    if (formatVersion == FORMAT_VERSION) {
                        val etag = i.readUTF()
                        val numPages = i.readInt()
                        val pages = mutableListOf<String>()
                        repeat(numPages) {
                            // Lengths count UTF-8 bytes, not characters; a truncated file makes
                            // readFully throw, which is caught below.
                            val bytesLength = i.readInt()
                            val buf = ByteArray(bytesLength)
                            i.readFully(buf)
                            pages.add(String(buf, Charsets.UTF_8))
                        }
                        return  Pair(etag, pages)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    fun writeCache(name: String, directory: File, etag: String, pages: List<String>) {
        try {
            directory.mkdirs()
            val tmpFile = File.createTempFile(name, ".cache", directory)
            DataOutputStream(tmpFile.outputStream().buffered()).use { o ->
                o.writeInt(FORMAT_VERSION)
                // writeUTF limits the etag to 65535 encoded bytes; a longer one throws and is
                // caught below.
                o.writeUTF(etag)
                o.writeInt(pages.size)
                pages.forEach { page ->
                    val pageBytes = page.toByteArray(Charsets.UTF_8)
                    o.writeInt(pageBytes.size)
                    o.write(pageBytes)
                }
            }
            val targetFile = cacheFile(directory, name)
            // The old file is deleted first because File.renameTo can fail on some platforms when
            // the target exists.
            targetFile.delete()
            tmpFile.renameTo(targetFile)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun cacheFile(cacheDir: File, name: String) = File(cacheDir, "$name.cache")
}
