/*
 * Chooses the JDK home whose tools (jlink, pack200) run on this host: the original JDK if
 * compatible, otherwise one resolved through JdkCache.
 */
package com.install4j.jre.bundle

import com.install4j.api.context.UserCanceledException
import com.install4j.jdk.JdkCache
import com.install4j.jdk.currentPlatform
import com.install4j.jdk.readBundlePlatform
import com.install4j.jdk.spi.CommonPlatforms
import java.io.File

object BundledDirectoryNames {
    val frameworkPaths = listOf("Contents/Home/lib/JavaNativeFoundation.framework", "Contents/Frameworks/JavaNativeFoundation.framework")

    // Uses the original JDK if its tools can run on the current platform, otherwise a matching JDK is obtained
    fun resolveJdkHome(originalJdkHome: File, environment: BundleGenerationCallbacks): File {
        val origJdkPlatform = readBundlePlatform(originalJdkHome)
        // Besides an exact match, a 64-bit Windows or Linux host accepts an x86 JDK of the same
        // OS, an Apple silicon host accepts any "macos-" platform, and an Intel macOS host accepts
        // a universal one.
        return if (origJdkPlatform == currentPlatform ||
                (currentPlatform == CommonPlatforms.WINDOWS_AMD64 && origJdkPlatform == CommonPlatforms.WINDOWS_X86) ||
                (currentPlatform == CommonPlatforms.LINUX_AMD64 && origJdkPlatform == CommonPlatforms.LINUX_X86) ||
                (currentPlatform == CommonPlatforms.MACOS_AARCH64 && origJdkPlatform.startsWith("macos-")) ||
                (currentPlatform == CommonPlatforms.MACOS_AMD64 && origJdkPlatform == CommonPlatforms.MACOS_UNIVERSAL)
        ) {
            originalJdkHome
        } else {
            // A null download file is treated as a user cancel; otherwise the file's parent
            // directory becomes the home.
            JdkCache.resolveJdkDownload(environment.getJdkSourceConfig(), environment.getFallbackJdkSourceConfig(), environment.getProgressInterface()).file?.parentFile ?: throw UserCanceledException()
        }
    }

}
