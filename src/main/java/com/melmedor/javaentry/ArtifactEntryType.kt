/*
 * Extends EntryType with a flag marking kinds that allow archives.
 */
package com.melmedor.javaentry

import com.melmedor.entry.EntryType

interface ArtifactEntryType : EntryType {
    fun isArchiveAllowed(): Boolean
}
