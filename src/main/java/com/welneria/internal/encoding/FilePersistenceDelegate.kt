/*
 * Persistence delegate that writes File objects as new File(path) with backslashes turned into
 * forward slashes. It treats two Files as equivalent when their paths match after that conversion.
 */
package com.welneria.internal.encoding

import java.beans.DefaultPersistenceDelegate
import java.beans.Encoder
import java.beans.Expression
import java.io.File

// cross-platform paths
object FilePersistenceDelegate : DefaultPersistenceDelegate(arrayOf("path")) {
    override fun mutatesTo(oldInstance: Any?, newInstance: Any?): Boolean {
        return if (oldInstance is File && newInstance is File) {
            // For example, "dir\a.txt" and "dir/a.txt" count as the same; pairs that are not both
            // Files use the default check.
            normalizePath(newInstance) == normalizePath(oldInstance)
        } else super.mutatesTo(oldInstance, newInstance)
    }

    override fun instantiate(oldInstance: Any, out: Encoder): Expression {
        val c: Class<*> = oldInstance.javaClass
        val os = arrayOf<Any?>(normalizePath(oldInstance as File))
        return Expression(oldInstance, c, "new", os)
    }

    private fun normalizePath(file: File): String {
        val filePath = file.path
        val backslash = '\\'
        return filePath.replace(backslash, '/')
    }
}
