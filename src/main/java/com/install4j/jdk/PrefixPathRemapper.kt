/*
 * Moves paths under the prefix to the replacement root. The release file also goes there, and
 * Info.plist keeps its entry name.
 */
package com.install4j.jdk

class PrefixPathRemapper(private val prefix: String, private val replacement: String) : (String, String?) -> String? {

    override fun invoke(entryName: String, relPath: String?): String? {
        return when {
            // Example: prefix "jdk/", replacement "out/" turns "jdk/bin/java" into "out/bin/java".
            relPath != null && relPath.startsWith(prefix) -> "$replacement${relPath.substringAfter(prefix)}"
            relPath == "release" -> "$replacement$relPath"
            JdkCache.isMacInfoPlist(entryName) -> entryName
            else -> null
        }
    }
}
