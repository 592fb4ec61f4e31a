package com.install4j.jdk

import com.install4j.api.Util
import com.install4j.jdk.spi.CommonPlatforms

internal object HostPlatform : () -> String {

    /**
     * Detects the current platform of this host as one of the platform IDs listed in [CommonPlatforms].
     */
    override fun invoke() : String = if (Util.is64BitWindows()) {
        // Order matters: 64-bit Windows must be tested before generic Windows, and ARM64 Mac
        // before generic Mac. Any other host maps to Linux AMD64.
        CommonPlatforms.WINDOWS_AMD64
    } else if (Util.isWindows()) {
        CommonPlatforms.WINDOWS_X86
    } else if (Arm64MacCheck()) {
        CommonPlatforms.MACOS_AARCH64
    } else if (Util.isMacOS()) {
        CommonPlatforms.MACOS_AMD64
    } else {
        CommonPlatforms.LINUX_AMD64
    }
}
