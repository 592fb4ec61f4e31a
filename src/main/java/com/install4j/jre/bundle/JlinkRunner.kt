/*
 * Builds a JRE image with jlink and then, for Windows targets, overlays signed native binaries.
 * linkJre picks a host-runnable JDK, builds a module path from the configured JMOD entries plus
 * the original JDK's jmods, and runs jlink into jdkHome. The build fails with
 * ModuleMissingException on a non-zero exit. copySignedFiles must run after jlink, since it
 * overwrites files that jlink has just written.
 */
package com.install4j.jre.bundle

import com.welneria.internal.io.ProcessStreamCapture
import com.melmedor.config.ConfigComponent
import com.install4j.api.Util
import com.install4j.api.context.UserCanceledException
import com.install4j.api.unix.UnixFileSystem
import com.install4j.config.settings.ModuleList.JmodDirectoryModule
import com.install4j.config.settings.ModuleList.JmodModule
import com.install4j.jdk.JdkCache
import com.install4j.jdk.executable
import com.install4j.jdk.jmodsDir
import com.install4j.jdk.findMissingModules
import com.install4j.jdk.getModuleFileName
import com.install4j.jdk.getModuleNameWithoutExtension
import java.io.File

object JlinkRunner {

    fun linkJre(originalJdkHome: File, jdkHome: File, environment: BundleGenerationCallbacks, tempDir: File) {
        val monitor = environment.getProgressInterface()
        monitor.setStatusMessage("Linking JRE")
        val resolvedJdkHome = BundledDirectoryNames.resolveJdkHome(originalJdkHome, environment)
        val modules = environment.getModules()
        // Modules are checked against the original JDK, not the host JDK, and the returned list is
        // what jlink receives through --add-modules.
        val missingModules = findMissingModules(originalJdkHome, modules)
        // Byte order follows the target platform string, not the host, so AIX or s390x targets get
        // "big" even when linking on a little-endian machine.
        val isBigEndian = environment.getPlatform().contains("aix") || environment.getPlatform().contains("s390x")

        // Configured module entries come first and the original JDK's jmods directory last;
        // distinct drops repeated paths before joining with the platform path separator.
        val modulePath = (modules.mapNotNull { prepareModuleEntry(it, tempDir) } + listOf(jmodsDir(originalJdkHome))).distinct().joinToString(File.pathSeparator)
        val jlink = resolveJlinkExecutable(resolvedJdkHome, environment)
        if (!Util.isWindows()) {
            UnixFileSystem.setMode("u+x", jlink)
        }
        val command = listOf(jlink.path, "--module-path", modulePath, "--add-modules", missingModules.joinToString(","), "--endian", if (isBigEndian) "big" else "little", "--output", jdkHome.path)
        val processBuilder = ProcessBuilder(command)
        // Merging stderr into stdout lets one buffer hold all jlink output for the error message.
        processBuilder.redirectErrorStream(true)
        val process = processBuilder.start()
        val output = StringBuffer()
        ProcessStreamCapture.capture(process, output, false)
        process.waitFor()
        if (process.exitValue() != 0) {
            throw JreBundler.ModuleMissingException("There was an error when executing jlink. The output was:\n\n$output")
        }

        copySignedFiles(environment, originalJdkHome, jdkHome)
    }

    private fun copySignedFiles(
        environment: BundleGenerationCallbacks,
        originalJdkHome: File,
        jdkHome: File
    ) {
        // With signing enabled, signed binaries are looked up in the i4j_signed_files subdirectory
        // of the original JDK, otherwise directly in the original JDK home.
        val signedFileExportDirectory = if (environment.isSigningEnabled()) File(originalJdkHome, "i4j_signed_files") else originalJdkHome
        if (environment.getPlatform().startsWith("windows") && signedFileExportDirectory.isDirectory) {
            // The +1 skips the separator after the root, so with jdkHome "/t/jre" (length 6) the
            // file "/t/jre/bin/x.dll" yields substring(7) = "bin/x.dll".
            val rootPathLength = jdkHome.canonicalPath.length + 1
            val copyOperations = jdkHome.walkTopDown().mapNotNull { file ->
                if (file.isFile && JdkCache.isNativeBinary(file.name)) {
                    val subPath = file.canonicalPath.substring(rootPathLength)
                    val signedFileInSignDir = File(signedFileExportDirectory, subPath)
                    if (signedFileInSignDir.isFile) {
                        return@mapNotNull Pair(signedFileInSignDir, file)
                    }
                }
                null
            }.toList()

            copyOperations.forEach { it.first.copyTo(it.second, true) }
        }
    }

    private fun resolveJlinkExecutable(
        originalJdkHome: File,
        environment: BundleGenerationCallbacks
    ): File {

        // The parameter actually receives the resolved host JDK; if it has no jlink, another JDK
        // home is resolved, and a null result is treated as a user cancel.
        val jlink = getJlinkExecutable(originalJdkHome).let {
            if (it.exists()) {
                it
            } else {
                getJlinkExecutable(JdkCache.resolveJdkHome(environment.getJdkSourceConfig(), environment.getFallbackJdkSourceConfig(), environment.getProgressInterface()) ?: throw UserCanceledException())
            }
        }
        return jlink
    }

    private fun getJlinkExecutable(originalJdkHome: File) = executable("jlink", originalJdkHome)

    private fun prepareModuleEntry(moduleEntry: ConfigComponent, tempDir: File): String? {
        return when (moduleEntry) {
            is JmodModule -> {
                // Each JMOD gets its own "<name>.dir" under tempDir, so that directory holds only
                // that module on the module path.
                val moduleDir = tempDir.resolve(moduleEntry.getModuleNameWithoutExtension() + ".dir")
                moduleDir.mkdir()
                val jmodFile = moduleEntry.resolveFile()
                if (!jmodFile.exists()) throw JreBundler.ModuleMissingException("The JMOD file $jmodFile does not exist")
                // copyTo without overwrite fails if the target already exists, so tempDir must not
                // already contain this module's file.
                jmodFile.copyTo(File(moduleDir, moduleEntry.getModuleFileName()))
                moduleDir.path
            }
            is JmodDirectoryModule -> moduleEntry.resolveFile().path
            else -> null
        }
    }
}
