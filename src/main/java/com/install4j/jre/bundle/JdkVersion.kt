/*
 * Wraps a JDK version string; any version not starting with "1." counts as modern.
 */
package com.install4j.jre.bundle

import com.welneria.internal.util.DesktopEnvironment

class JdkVersion(val version: String) {
    val majorVersion: Int
        get() = DesktopEnvironment.parseMajorVersion(version)

    val isModernVersion: Boolean
        get() {
            return !version.startsWith("1.")
        }
}
