/*
 * Packs the JARs of a pre-modern JDK (version starting with "1.") with pack200 when Pack200 is
 * enabled, writing .pack files into the bundler's temp directory. packJars fills packedJarPaths
 * with unsigned JARs from lib and lib/ext, then runs pack200 on each. findPackedFile maps an
 * archive path back to its pack file through that same list, so it finds nothing before packing
 * has run. The bundle directory and callbacks are read from the JreBundler on each access.
 */
package com.install4j.jre.bundle

import com.welneria.internal.io.ProcessStreamCapture
import com.melmedor.launcher.BuildException
import com.install4j.api.Util
import com.install4j.api.unix.UnixFileSystem
import com.install4j.build2.Pack200Packer
import com.install4j.jdk.JdkCache
import com.install4j.jdk.executable
import java.io.File
import java.io.FilenameFilter
import java.io.IOException

class PackCompressor (private val bundleMaker: JreBundler) {
    /**
     * Holds paths relative to the archive root, such as "lib/a.jar"; both packing and lookup key
     * on these strings.
     */
    private val packedJarPaths: ArrayList<String> = ArrayList()

    private val bundleDirectory: File
        get() = bundleMaker.tempDirectory

    private val environment: BundleGenerationCallbacks
        get() = bundleMaker.environment

    fun packIfNeeded(originalJdkHome: File, archiveRootDir: File, javaVersion: JdkVersion) {
        if (shouldPack(javaVersion)) {
            packJars(originalJdkHome, archiveRootDir)
        }
    }

    fun shouldPack(javaVersion: JdkVersion): Boolean {
        return !javaVersion.isModernVersion && environment.isPack200Enabled()
    }

    /**
     * Returns null when Pack200 is off, the path is not a JAR, or no collected path matches; with
     * prefix "jre/", "jre/lib/a.jar" maps to "lib/a.jar.pack" in the bundle directory.
     */
    fun findPackedFile(packedPrefix: String, archivePath: String): File? {
        if (environment.isPack200Enabled() && archivePath.endsWith(".jar")) {
            for (packedJarPath in packedJarPaths) {
                if (archivePath == packedPrefix + packedJarPath) {
                    return getPackFile(packedJarPath)
                }
            }
        }
        return null
    }

    private fun packJars(originalJdkHome: File, archiveRootDir: File) {
        environment.getProgressInterface().setStatusMessage("Configuring Pack200")
        // Shadows the parameter; pack200 is taken from the extracted JRE directory of the
        // host-runnable JDK.
        val originalJdkHome = BundledDirectoryNames.resolveJdkHome(originalJdkHome, environment)
        val pack200Executable = getPack200Executable(originalJdkHome)
        if (!pack200Executable.exists()) {
            throw IOException("Pack executable $pack200Executable does not exist.")
        }
        collectJarPaths(archiveRootDir)
        if (!Util.isWindows()) {
            UnixFileSystem.setMode("u+x", pack200Executable)
        }
        for (packedJarPath in packedJarPaths) {
            // A cancel stops before the next JAR, leaving earlier pack files in place and skipping
            // the final message reset.
            if (bundleMaker.isCanceled()) {
                return
            }
            val jarFile = File(archiveRootDir, packedJarPath)
            // The pack file mirrors the JAR's relative path under the bundle directory, which is
            // why its parent directories are created.
            val packFile = getPackFile(packedJarPath)
            val pack200Dir = packFile.parentFile
            pack200Dir.mkdirs()
            environment.getProgressInterface().setStatusMessage("Packing $packedJarPath")
            // A collected JAR that no longer exists is skipped without error.
            if (jarFile.exists()) {
                val processBuilder = ProcessBuilder(listOf(pack200Executable.path, "-J-Xmx750m", "-g", packFile.path, jarFile.path)).redirectErrorStream(true)
                var process = processBuilder.start()
                val output = StringBuffer()
                ProcessStreamCapture.capture(process, output, false)
                val result = process.waitFor()
                process.destroy()
                // A non-zero exit aborts all packing with an IOException that includes any
                // captured tool output.
                if (result != 0) {
                    val sb = StringBuilder("File $jarFile was not packed successfully.")
                    if (output.isNotEmpty()) {
                        sb.append("\n\n")
                        sb.append(output.toString())
                    }
                    throw IOException(sb.toString())
                }
            }
        }
        environment.getProgressInterface().setDetailMessage(" ")
    }

    private fun getPackFile(packedJarPath: String): File {
        return File(bundleDirectory, "$packedJarPath.pack")
    }

    private fun collectJarPaths(archiveRootDir: File) {
        // Only these two directories are scanned, without descending into subdirectories.
        for (libdir in listOf("lib", "lib/ext")) {
            val libDir = File(archiveRootDir, libdir)
            val jarFiles: Array<String>? = libDir.list(FilenameFilter { _, file -> file.endsWith(".jar") })
            if (jarFiles != null) {
                for (jarFile in jarFiles) {
                    val jarPath = "$libdir/$jarFile"
                    try {
                        // JARs that contain digests are left unpacked; a BuildException while
                        // checking is printed and that JAR is skipped.
                        if (!Pack200Packer.containsDigests(File(archiveRootDir, jarPath), null)) {
                            packedJarPaths.add(jarPath)
                        }
                    } catch (e: BuildException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    private fun getPack200Executable(originalJdkHome: File): File {
        return executable("pack200", JdkCache.getExtractedJreDir(originalJdkHome))
    }


}
