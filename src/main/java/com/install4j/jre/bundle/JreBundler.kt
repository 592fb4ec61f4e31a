/*
 * Builds a gzip-compressed tar archive of a Java runtime for a target platform, run as a Runnable
 * that the caller can stop through cancel(). run() finds a JDK and picks the source to archive: a
 * runtime linked from its jmods, or an extracted JDK or JRE directory. It names the archive from
 * the platform, label and bundle id, then streams entries through a TarWriter into the output
 * file. Directories are walked recursively through a path filter, and links come from real Unix
 * symlinks or from .i4jlnk marker files. For macOS targets, the Contents/Home layout, a
 * libjli.dylib symlink and an Info.plist are added when the source lacks them, and all scratch
 * data lives in tempDirectory, which run deletes in its finally block.
 */
package com.install4j.jre.bundle

import com.welneria.internal.io.FileUtils
import com.welneria.internal.util.ChainedRange
import com.melmedor.Logger2
import com.melmedor.Message
import com.install4j.Install4JApplication
import com.install4j.archive.ArchiveBuilder
import com.install4j.archive.ArchiveSink
import com.install4j.archive.CancelException
import com.install4j.archive.FileEntry
import com.install4j.archive.SymlinkEntry
import com.install4j.tar.TarWriter
import com.install4j.api.Util
import com.install4j.api.context.ProgressInterface
import com.install4j.api.context.UserCanceledException
import com.install4j.api.unix.UnixFileSystem
import com.install4j.jdk.JdkCache
import com.install4j.jdk.EXCLUDED_MODULES
import com.install4j.jdk.detectJavaVersion
import com.install4j.jdk.homeDir
import com.install4j.jdk.isJreHome
import com.install4j.jdk.listJmodNames
import com.install4j.jdk.moduleList
import com.install4j.jdk.readBundlePlatform
import com.install4j.jdk.resolveJavaHome
import com.install4j.jdk.LocalJdkSource
import com.install4j.jdk.spi.CommonPlatforms
import com.install4j.macbundle.MacBundleBuilder
import com.install4j.build2.FileCopier
import com.install4j.runtime.installer.platform.macos.macho.FatMachoFile
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.nio.file.Files
import java.util.zip.GZIPOutputStream

/**
 * The bundler is its own cancel check for TarWriter, so one cancel() call reaches both this
 * class's directory walk and the writer.
 */
class JreBundler(val environment: BundleGenerationCallbacks) : ArchiveSink.CancelCheck, Runnable {
    /**
     * Created when the bundler is constructed and removed at the end of run(), so it lasts for one
     * run; jlink output and nothing else placed here survives.
     */
    val tempDirectory = Files.createTempDirectory("i4j_jre").toFile()

    private val packer = PackCompressor(this)

    /**
     * Set by cancel() or by a CancelException from the writer. run() reads it between steps, and
     * addDirectoryEntries reads it before each file.
     */
    private var canceled = false

    override fun isCanceled(): Boolean {
        return canceled
    }

    fun cancel() {
        canceled = true
    }

    override fun run() {
        try {
            // A null home ends the run with no message; the outer finally still deletes
            // tempDirectory.
            val jdkDir = resolveJdkHome() ?: return

            val javaVersion = detectJavaVersion(jdkDir)
            // The run goes on with "unknown" as the version string after the message is shown.
            if (javaVersion == "unknown")
                environment.showMessage("The version of the JDK cannot be determined. Consider using the generated bundle feature instead.")

            val jdkVersion = JdkVersion(javaVersion)

            // sourceDir is the directory whose contents go into the archive; fromJmods is true
            // only when it was produced by jlink.
            val (sourceDir, fromJmods) = prepareJdkSource(jdkDir, jdkVersion)

            val originalPlatform = readBundlePlatform(jdkDir)
            // The platform read from the JDK wins, and the environment's platform is used only
            // when that read yields "unknown".
            val platform = originalPlatform.takeIf { it != "unknown" } ?: environment.getBundlePlatform()
            // For example, platform P, label L and bundle id "7" give "P-L_7.tar.gz".
            val archiveName = "$platform-${getJdkLabel(jdkVersion)}${buildNameSuffix(jdkVersion)}.tar.gz"

            getOutputDirectory().mkdirs()
            val outputFile = getOutputDirectory().resolve(archiveName)
            // Declining the overwrite leaves the existing file untouched and returns before
            // anything is opened.
            if (outputFile.exists() && !environment.confirmOverwrite(outputFile)) {
                return
            }

            try {
                FileOutputStream(outputFile).use { fos ->
                    packer.packIfNeeded(jdkDir, resolveJavaHome(sourceDir, isMacOs()), jdkVersion)
                    if (canceled) return

                    // Argument order matters: sourceDir fills writeArchive's jdkHome parameter and
                    // the original jdkDir fills its sourceDir parameter.
                    writeArchive(fos, sourceDir, jdkVersion, jdkDir, platform, fromJmods)
                    if (canceled) return
                    environment.bundleCreated(outputFile)
                }
            } catch (e: CancelException) {
                // A writer-side cancellation is not reported as a failure; the finally block below
                // removes the file.
                canceled = true
            } catch (e: Throwable) {
                // The partial archive is removed before the failure is handed to the environment.
                outputFile.delete()
                e.printStackTrace()
                environment.bundleWriteFailed(e, outputFile)
            } finally {
                // Any cancellation, whether by flag or by CancelException, removes the
                // partly written archive. The early returns inside use() also close the stream
                // first, so the file can be deleted.
                if (canceled) outputFile.delete()
            }
        } catch (e: InterruptedException) {
            environment.reportException(e)
        } catch (e: UserCanceledException) {
            environment.reportException(e)
        } catch (e: ModuleMissingException) {
            environment.showMessage(e.message)
        } catch (e: Throwable) {
            e.printStackTrace()
            environment.reportException(e)
        } finally {
            // Runs on every exit from run, including the early returns and the null-home case.
            FileUtils.deleteRecursively(tempDirectory)
        }
    }

    private fun resolveJdkHome(): File? {
        val jdkSource = environment.getJdkSourceConfig()
        return if (jdkSource is LocalJdkSource) {
            jdkSource.directory
        } else {
            // The result is the parent of the file that JdkCache returns, or null when nothing is
            // resolved for the platform.
            JdkCache.resolveJdkForPlatform(jdkSource, environment.getProgressInterface(), environment.getPlatform())?.parentFile
        }
    }

    private fun prepareJdkSource(jdkDir: File, jdkVersion: JdkVersion): Pair<File, Boolean> {
        // Three outcomes: a modern JDK with jmods is linked into tempDirectory; a modern JDK
        // without jmods is used as extracted, after a module check; anything else uses the
        // extracted JRE directory.
        if (jdkVersion.isModernVersion) {
            val jmodDirs = listJmodNames(jdkDir)
            if (jmodDirs.isNotEmpty()) {
                val outputDir = tempDirectory.resolve(jdkDir.name)
                // On macOS, resolveMacHome points the jlink output at outputDir/Contents/Home,
                // while outputDir itself is returned as the source.
                JlinkRunner.linkJre(homeDir(jdkDir), resolveMacHome(outputDir, jdkDir), environment, tempDirectory)
                return Pair(outputDir, true)
            }
            else {
                // When moduleList yields null, the module check below is skipped entirely.
                val availableModules = moduleList(jdkDir)
                // EXCLUDED_MODULES is used here as the set that must be present; for majorVersion
                // 14 or higher the set is reduced by "jdk.pack".
                val requiredModules = EXCLUDED_MODULES.let { excludedModules ->
                    if (jdkVersion.majorVersion >= 14) {
                        // jdk.pack is not required from Java 14 on
                        excludedModules - "jdk.pack"
                    } else excludedModules
                }

                if (availableModules != null && !availableModules.containsAll(requiredModules))
                    throw ModuleMissingException("The selected JDK does not contain all modules that are required by the install4j runtime.\n\nThe missing modules are: ${(requiredModules - availableModules).joinToString()}")

                val extractedJdkDir = JdkCache.getExtractedJdkDir(jdkDir)
                return Pair(extractedJdkDir, false)
            }
        }
        val extractedJreDir = JdkCache.getExtractedJreDir(jdkDir)
        return Pair(extractedJreDir, false)
    }

    /**
     * jdkDir here is the jlink output directory and nativeJdkHome is the source JDK; jdkDir is
     * returned unchanged for non-macOS platforms.
     */
    private fun resolveMacHome(jdkDir: File, nativeJdkHome: File): File {
        if (isMacOs()) {
            val contentsDir = jdkDir.resolve("Contents")
            val macOSDir = jdkDir.resolve("Contents/MacOS")
            macOSDir.mkdirs()
            // Only top-level .plist files of the source Contents directory are copied; copyTo does
            // not overwrite, so an existing target file raises an exception.
            val contentsFiles = if (File(nativeJdkHome, "Contents").exists()) nativeJdkHome.resolve("Contents").listFiles() else null
            if (contentsFiles != null) {
                contentsFiles.filter { it.isFile && it.extension == "plist" }.forEach { plistFile ->
                    plistFile.copyTo(contentsDir.resolve(plistFile.name))
                }
            }
            return jdkDir.resolve("Contents/Home")
        }
        return jdkDir
    }

    private fun getOutputDirectory(): File {
        val bundleOutputDir = environment.getOutputDirectory()
        // A null output directory or one with an empty path falls back to the application's JRE
        // directory.
        return if (bundleOutputDir != null && bundleOutputDir.path.isNotEmpty()) bundleOutputDir else Install4JApplication.getInstance().jresDir
    }

    private fun getMacPrefix(jdkHome: File): String {
        return if (isMacOs()) {
            // Selects the prefix that the packer uses to match files, depending on whether the
            // home is a JRE home.
            if (isJreHome(jdkHome)) "Contents/Home/jre/" else "Contents/Home/"
        } else {
            ""
        }
    }

    private fun getJdkLabel(jdkVersion: JdkVersion): String {
        val label = environment.getBundleVersion()
            // An empty or null bundle version falls back to the detected Java version.
            return if (label != null && label.isNotEmpty()) label else jdkVersion.version
    }

    private fun buildNameSuffix(jdkVersion: JdkVersion): String {
        val nameSuffix = StringBuilder()
        val userRevision = environment.getBundleId()
        // An empty id adds nothing, while "b2" adds "_b2"; the underscore is only written when
        // there is text after it.
        if (userRevision != null) {
            if (userRevision.isNotEmpty())
                nameSuffix.append("_")
            nameSuffix.append(userRevision)
        }
        // Only pre-modern versions that the packer will not pack get the "_unpacked" marker.
        if (!jdkVersion.isModernVersion && !packer.shouldPack(jdkVersion)) {
            nameSuffix.append("_unpacked")
        }
        return nameSuffix.toString()
    }

    private fun writeArchive(fos: FileOutputStream, jdkHome: File, jdkVersion: JdkVersion, sourceDir: File, platform: String, fromJmods: Boolean) {
        GZIPOutputStream(BufferedOutputStream(fos)).use { gos ->
            val archive = TarWriter(gos, ChainedRange(0.0f, 1.0f), this, ProgressReporter(environment.getProgressInterface()), true)
            val markerFile: File? = if (isMacOs()) {
                val inner: String

                // When the source has no Contents/Home directory, the two directory entries are
                // synthesized and files are placed under Contents/Home.
                if (!File(jdkHome, "Contents/Home").isDirectory) {
                    archive.addEntry(FileEntry("Contents/", directoryMode, jdkHome))
                    archive.addEntry(FileEntry("Contents/Home/", directoryMode, jdkHome))
                    inner = "Contents/Home"
                } else inner = ""

                // JRE homes get the JRE contents filter; other homes only get the .DS_Store
                // filter.
                val filter = if (isJreHome(jdkHome)) macFileFilter else plainFileFilter
                addDirectoryEntries(archive, jdkHome, inner, filter, getMacPrefix(jdkHome))
                if (!jdkHome.resolve("Contents/MacOS/libjli.dylib").exists()) {
                    // For example, majorVersion 11 links to ../Home/lib/jli/libjli.dylib, and 12
                    // links to ../Home/lib/libjli.dylib.
                    val relativeFrameworkPath = "../Home" + (if (jdkVersion.majorVersion < 12) "/lib/jli/libjli.dylib" else "/lib/libjli.dylib")
                    archive.addEntry(FileEntry("Contents/MacOS/", directoryMode, jdkHome))
                    archive.addEntry(SymlinkEntry("Contents/MacOS/libjli.dylib", executableMode, relativeFrameworkPath))
                }
                if (!jdkHome.resolve("Contents/Info.plist").exists()) {
                    // The generated plist file becomes markerFile, kept until finish() has run and
                    // deleted afterwards.
                    File.createTempFile("i4jin", ".plist").also { file ->
                        writeInfoPlist(file, jdkVersion.version)
                        archive.addEntry(FileEntry("Contents/Info.plist", regularFileMode, file))
                    }
                } else null
            } else {
                addDirectoryEntries(archive, jdkHome, "", plainFileFilter, getMacPrefix(jdkHome))
                null
            }
            // sourceDir here holds the original JDK directory passed in by run.
            addBundledDirectories(fromJmods, platform, sourceDir, archive)
            archive.finish()
            markerFile?.delete()
        }
    }

    private fun addBundledDirectories(fromJmods: Boolean, platform: String, sourceDir: File, archive: TarWriter) {
        // Only jlink-produced bundles for the universal or aarch64 macOS platforms get the extra
        // directories.
        if (fromJmods && (platform == CommonPlatforms.MACOS_UNIVERSAL || platform == CommonPlatforms.MACOS_AARCH64)) {
            // Each framework path is looked up both directly in the JDK directory and in its
            // i4j_additional_files subdirectory.
            val candidateDirs = arrayOf(sourceDir, sourceDir.resolve("i4j_additional_files"))
            candidateDirs.forEach { dir ->
                BundledDirectoryNames.frameworkPaths.forEach { dirName ->
                    val entryDir = File(dir, dirName)
                    // A directory already present as "$dirName/" is not added a second time, so
                    // the first candidate directory wins.
                    if (entryDir.isDirectory && archive.entries.none { it.path == "$dirName/" }) {
                        // Directories pass through addFileEntry twice, once in onEnter and once in
                        // forEach; addParentDirectories skips entries that already exist.
                        entryDir.walkTopDown().onEnter { addFileEntry(entryDir, dirName, it, archive) }.forEach { entry ->
                            addFileEntry(entryDir, dirName, entry, archive)
                        }
                    }
                }
            }
        }
    }

    /**
     * The return value serves onEnter: false stops the walk from descending into a symlinked
     * directory, and skipped files return true.
     */
    private fun addFileEntry(directory: File, dirName: String, file: File, archive: TarWriter): Boolean {
        val (symlinkFile, target) = resolveLink(file)
        val relativePath = symlinkFile.toRelativeString(directory).replace('\\', '/')
        val outputPath = dirName + (if (relativePath.isNotBlank()) "/" else "") + relativePath
        if (symlinkFile.name == ".DS_Store") {
            return true
        }
        if (symlinkFile.name.startsWith("._")) {
            return true
        }
        if (target != null) {
            // Symlinks get full permission bits, 0b111_111_111.
            archive.addEntry(SymlinkEntry(outputPath, 0b111_111_111, target))
            // links are not descended into by the directory walk
            return false
        } else if (file.isDirectory) {
            addParentDirectories(archive, outputPath, directory)
        } else {
            // Mach-O files get 0x1ed (octal 755); all other files get 0b110_100_100 (octal 644).
            val mode = if (FatMachoFile.isAnyMacho(file.toPath())) 0x1ed else 0b110_100_100
            archive.addEntry(FileEntry(outputPath, mode, file))
        }
        return true
    }

    private fun addParentDirectories(archive: TarWriter, outputPath: String, sourceDir: File) {
        // For example, "a/b/c" scans to "", "a/", "a/b/", "a/b/c/", and drop(1) leaves the three
        // directory paths.
        outputPath.replace('\\', '/').split("/").scan("") { prefix, part -> "$prefix$part/" }.drop(1).forEach { parent ->
            if (archive.entries.none { it.path == parent }) {
                // Each missing directory entry uses the walk root as its source file.
                archive.addEntry(FileEntry(parent, "755".toInt(8), sourceDir))
            }
        }
    }

    private fun resolveLink(file: File): Pair<File, String?> {
        // A marker file "x.i4jlnk" stands for a link named "x", and the link target is the
        // marker's text content.
        if (file.name.endsWith(".i4jlnk")) {
            return Pair(File(file.absolutePath.substringBeforeLast(".i4jlnk")), file.readText())
        } else {
            // On Windows no link detection happens, so only marker files become links.
            if (!Util.isWindows()) {
                UnixFileSystem.getFileInformation(file).let { fileInfo ->
                    return if (fileInfo.isLink) {
                        Pair(file, fileInfo.linkTarget)
                    } else {
                        Pair(file, null)
                    }
                }
            } else {
                return Pair(file, null)
            }
        }
    }

    /**
     * The version string appears in the name, version and JVMVersion fields, and a sanitized form
     * of it appears in the bundle identifier.
     */
    private fun writeInfoPlist(infoFile: File, jdkVersion: String) {
        infoFile.writeText("""<?xml version="1.0" encoding="UTF-8"?>
          |<!DOCTYPE plist PUBLIC "-//Apple//DTD PLIST 1.0//EN" "http://www.apple.com/DTDs/PropertyList-1.0.dtd">
          |<plist version="1.0">
          |<dict>
          |        <key>CFBundleDevelopmentRegion</key>
          |        <string>English</string>
          |        <key>CFBundleExecutable</key>
          |        <string>libjli.dylib</string>
          |        <key>CFBundleGetInfoString</key>
          |        <string>OpenJDK $jdkVersion</string>
          |        <key>CFBundleIdentifier</key>
          |        <string>net.java.openjdk.${MacBundleBuilder.sanitizeBundleIdentifier(jdkVersion)}.jdk</string>
          |        <key>CFBundleInfoDictionaryVersion</key>
          |        <string>7.0</string>
          |        <key>CFBundleName</key>
          |        <string>OpenJDK $jdkVersion</string>
          |        <key>CFBundlePackageType</key>
          |        <string>BNDL</string>
          |        <key>CFBundleShortVersionString</key>
          |        <string>1.0</string>
          |        <key>CFBundleSignature</key>
          |        <string>????</string>
          |        <key>CFBundleVersion</key>
          |        <string>$jdkVersion</string>
          |        <key>JavaVM</key>
          |        <dict>
          |                <key>JVMCapabilities</key>
          |                <array>
          |                        <string>CommandLine</string>
          |                </array>
          |                <key>JVMVersion</key>
          |                <string>$jdkVersion</string>
          |        </dict>
          |</dict>
          |</plist>
          |""".trimMargin())
    }

    private fun isMacOs(): Boolean {
        // The check uses the environment's platform, not the platform read from the JDK.
        return environment.getPlatform().startsWith("macos-")
    }

    /**
     * Recurses depth-first, passing each directory's archive path as the prefix for its children;
     * fileFilter receives that path and whether the entry is a directory.
     */
    private fun addDirectoryEntries(archive: ArchiveBuilder, dir: File, prefix: String, fileFilter: (String, Boolean) -> Boolean, macPrefix: String) {
        dir.listFiles()?.forEach { file ->
            if (canceled)
                // The exception propagates up through writeArchive to run's handlers.
                throw InterruptedException()
            val (targetFile, target) = resolveLink(file)
            val path = FileCopier.buildPath(prefix, targetFile.name, '/')
            // classes.jsa is always left out, whatever the filter says.
            if (file.name != "classes.jsa" && fileFilter.invoke(path, file.isDirectory)) {
                val mode = getEntryMode(file)
                if (target != null) {
                    archive.addEntry(SymlinkEntry(path, mode, target))
                } else if (file.isFile) {
                    // When the packer holds a packed copy, that copy is stored under the original
                    // path plus ".pack" in place of the file.
                    val packedFile = packer.findPackedFile(macPrefix, path)
                    if (packedFile != null) {
                        archive.addEntry(FileEntry("$path.pack", mode, packedFile))
                    } else {
                        archive.addEntry(FileEntry(path, mode, file))
                    }
                } else if (file.isDirectory) {
                    // Directories are added with a trailing slash before their contents are
                    // listed.
                    archive.addEntry(FileEntry("$path/", mode, file))
                    addDirectoryEntries(archive, file, path, fileFilter, macPrefix)
                }
            }
        }
    }

    /**
     * The checks apply in order, so a directory named like a launcher still gets directoryMode.
     */
    private fun getEntryMode(file: File): Int {
        return when {
            file.isDirectory -> directoryMode
            file.parentFile.name == "bin" -> binaryMode
            launcherNames.any { it == file.nameWithoutExtension } -> binaryMode
            isMacOs() && FatMachoFile.isAnyMacho(file.toPath()) -> binaryMode
            else -> regularFileMode
        }
    }

    /**
     * Adapts TarWriter progress to the installer progress UI; only onProgress does anything.
     */
    class ProgressReporter(val progressInterface: ProgressInterface) : Logger2 {
        private var statusShown = false

        override fun printProgress(i: Int) {
        }

        override fun pushScope(message: String?) {
        }

        override fun pushNestedScope(message: String?) {
        }

        override fun onProgress(message: String?, progress: Float) {
            if (!statusShown) {
                progressInterface.setStatusMessage("Writing JRE bundle archive")
                statusShown = true
            }
            // progress is a fraction, so 0.425 becomes 42 because toInt truncates.
            progressInterface.setPercentCompleted((progress * 100.0).toInt())
        }

        override fun printMessage(buildMessage: Message) {
        }

        override fun popScope() {
        }
    }

    /**
     * run shows only the message text to the user, with no stack trace.
     */
    class ModuleMissingException(override val message: String) : RuntimeException(message)

    companion object {
        private fun String.parseOctal() = toInt(8)

        /**
         * The modes are parsed from octal strings, so "644" becomes decimal 420 and "755" becomes
         * 493.
         */
        private val regularFileMode = "644".parseOctal()
        private val directoryMode = "755".parseOctal()
        private val executableMode = "755".parseOctal()
        private val binaryMode = "755".parseOctal()

        /**
         * Files whose name without extension matches one of these get binaryMode wherever they are
         * located.
         */
        private val launcherNames = listOf("jspawnhelper", "jexec")

        private val plainFileFilter: (path: String, isDirectory: Boolean) -> Boolean = DsStoreFilter::accept

        private val macFileFilter: (path: String, isDirectory: Boolean) -> Boolean = JreContentsFilter::accept
    }

}
