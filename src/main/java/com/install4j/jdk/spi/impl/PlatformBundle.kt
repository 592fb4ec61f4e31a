/*
 * Holds a release's version string and its numeric version list. Releases are ordered by the
 * version lists through VersionComparator, then by the raw version string, and then by display
 * name.
 */
package com.install4j.jdk.spi.impl

open class PlatformBundle(displayName: String, configKey: String, private val version: String, val versionList: List<Int>)
    : UrlRelease(displayName, configKey), Comparable<PlatformBundle> {

    override fun getVersion(): String = version

    override fun compareTo(other: PlatformBundle): Int {
        val versionListCompare = VersionComparator.compare(this.versionList, other.versionList)
        if (versionListCompare != 0) {
            return versionListCompare
        }
        // This uses the constructor's string rather than getVersion(), so subclass overrides of
        // getVersion() do not change the ordering.
        val versionCompare = this.version.compareTo(other.version)
        return if (versionCompare != 0) {
            versionCompare
        } else {
            this.displayName.compareTo(other.displayName)
        }
    }
}
