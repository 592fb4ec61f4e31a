/*
 * Picks the output path for an archive entry from its full name and its path relative to the JDK
 * root; null means no path is chosen. The branches are checked in order, so the first match wins.
 */
package com.install4j.jdk

class EntryPathMapper(private val platform: String) : (String, String?) -> String? {

    override fun invoke(entryName: String, relPath: String?): String? {
        // Example: relPath "jmods/java.base.jmod" is kept as is, even on Windows and even for a
        // native binary.
        val newPath = if (relPath == "release" || relPath != null && relPath.startsWith("jmods")) {
            relPath
        } else if (platform.startsWith("windows") && JdkCache.isNativeBinary(entryName)) {
            "$SIGNED_FILES_DIR/$entryName"
        } else if (JdkCache.isMacInfoPlist(entryName)) {
            entryName
        } else if (entryName.startsWith("Contents/Frameworks/JavaNativeFoundation.framework") && !entryName.contains("_CodeSignature")) {
            "$ADDITIONAL_FILES_DIR/$entryName"
        } else if (relPath != null && relPath.startsWith("lib/JavaNativeFoundation.framework") && !entryName.contains("_CodeSignature")) {
            "$ADDITIONAL_FILES_DIR/Contents/Home/$relPath"
        } else {
            null
        }
        return newPath
    }
}
