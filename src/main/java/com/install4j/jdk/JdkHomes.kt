/*
 * Inspects a JDK or JRE given as a directory, a macOS bundle or a tar.gz archive, and works out
 * its platform name, Java version, module list and whether it can run on the current host.
 * Platform and version are first looked up in JdkCache. Failing that, they are parsed from a
 * "release" properties file, which readReleaseProperties looks for beside or inside the input. For
 * a macOS bundle without one, it builds equivalent lines from the Mach-O java binary and
 * Info.plist. normalizePlatform turns raw OS and architecture strings into canonical names, and
 * cacheDigest builds SHA-1 keys salted with a cache version.
 */
@file:JvmName("JdkHomes")

package com.install4j.jdk

import com.dd.plist.NSDictionary
import com.dd.plist.NSString
import com.dd.plist.PropertyListParser
import com.install4j.api.Util
import com.install4j.jdk.spi.CommonPlatforms
import com.install4j.platform.windows.WindowsExecutables
import com.install4j.runtime.installer.platform.macos.macho.FatMachoFile
import com.install4j.runtime.installer.platform.macos.macho.MachoCpuType
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream
import java.io.BufferedInputStream
import java.io.DataInputStream
import java.io.File
import java.math.BigInteger
import java.security.MessageDigest
import java.util.Locale
import java.util.zip.GZIPInputStream

const val LATEST_SUFFIX = "/latest"

const val CONTENTS_DIR = "Contents"
/**
 * Paths are relative to a macOS bundle root, where the actual Java home sits under Contents/Home.
 */
const val HOME_DIR = "$CONTENTS_DIR/Home"
const val MACOS_DIR = "$CONTENTS_DIR/MacOS"
const val JLI_LIBRARY = "$MACOS_DIR/libjli.dylib"
const val INFO_PLIST = "$CONTENTS_DIR/Info.plist"
const val JRE_DIR = "jre"
const val BUNDLED_JRE_DIR = "$HOME_DIR/$JRE_DIR"
const val RELEASE_FILE = "release"
const val JMODS_DIR = "jmods"

const val UNKNOWN = "unknown"
const val MACOS_PREFIX = "macos-"

/**
 * The suffix depends on the host OS, not on the JDK being inspected.
 */
private val EXE_SUFFIX = if (Util.isWindows()) ".exe" else ""

@JvmField
val EXCLUDED_MODULES = setOf("java.desktop", "jdk.pack")

/**
 * This is true only for an arm64 JVM running on macOS, and it lets isUsableJdk accept any Mach-O
 * java binary.
 */
val isFatMachoSupported: Boolean by lazy { Util.isMacOS() && System.getProperty("os.arch") == "aarch64" }
val currentPlatform: String by lazy { detectPlatform(File(System.getProperty("java.home"))) }

private const val cacheVersion = 3L
/**
 * Changing cacheVersion changes every digest from cacheDigest, so all older keys stop matching.
 */
private val cacheVersionBytes: ByteArray = BigInteger.valueOf(cacheVersion).toByteArray()

/**
 * The branch is chosen by the host OS: only Windows and macOS examine the java binary, while Linux
 * relies on the release data.
 */
fun detectPlatform(jdkHome: File): String = when {
    Util.isWindows() -> {
        val javaFile = File(jdkHome, "bin/java.exe")
        // The result is x86 only when java.exe exists and is not 64-bit; a missing file or a read
        // error gives amd64.
        if (
            try {
                javaFile.isFile && !WindowsExecutables.is64Bit(javaFile)
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        )
            CommonPlatforms.WINDOWS_X86
        else
            CommonPlatforms.WINDOWS_AMD64
    }
    Util.isMacOS() -> {
        // The last fallback is used without checking that it exists, so a missing binary ends in
        // the catch branch and gives MACOS_AMD64.
        val javaFile = jdkHome.resolveExistingFile("bin/java")
            ?: jdkHome.resolveExistingFile("$HOME_DIR/bin/java")
            ?: File(jdkHome, "$BUNDLED_JRE_DIR/bin/java")
        try {
            normalizePlatform("$MACOS_PREFIX${
                MachoCpuType.getCpuTypes(javaFile).ifEmpty { listOf(MachoCpuType.X86_64) }
                    .joinToString().lowercase(Locale.getDefault())
            }")
        } catch (e: Exception) {
            e.printStackTrace()
            CommonPlatforms.MACOS_AMD64
        }
    }
    // A release-derived name such as "linux-amd64" is kept, but "unknown" or any other OS prefix
    // falls back to plain "linux".
    Util.isLinux() -> readBundlePlatform(jdkHome).takeIf { it.startsWith("linux-") } ?: "linux"
    Util.isSolaris() -> "solaris"
    Util.isAix() -> "aix"
    else -> "unix"
}

private fun File.resolveExistingFile(path: String) =
    File(this, path).takeIf { it.exists() }

fun readBundlePlatform(jreBundleFile: File): String {
    JdkCache.getPlatformName(jreBundleFile)?.let {
        return normalizePlatform(it)
    }
    val releaseProperties = readReleaseProperties(jreBundleFile) ?: return UNKNOWN
    // A missing property becomes "unknown", so OS_NAME="Linux" without OS_ARCH yields
    // "linux-unknown".
    val osNameArch =
        releaseProperties.getProperties("OS_NAME", "OS_ARCH")
            .joinToString("-") { it?.lowercase() ?: UNKNOWN }

    return normalizePlatform(osNameArch)
}

private fun normalizePlatform(platform: String): String {
    // Spaces become commas so that a joined list such as "x86_64, arm64" splits cleanly, and the
    // lazy regex turns "darwin-x86_64" into "macos-x86_64".
    var nameVal = platform.trim().replace("unknown-unknown", UNKNOWN)
        .replace(" ", ",")
        .replace("darwin.*?-".toRegex(), MACOS_PREFIX)
    if (nameVal.startsWith(MACOS_PREFIX)) {
        // Example: "macos-x86_64,,arm64" gives [amd64, aarch64], which sorts to "aarch64_amd64"
        // and becomes "macos-universal"; "macos-arm64" gives "macos-aarch64".
        nameVal = nameVal.substringAfter(MACOS_PREFIX).split(",")
            .filter { it.isNotBlank() }.map {
                when (it) {
                    "x86_64" -> "amd64"
                    "i586" -> "x86"
                    "i686" -> "x86"
                    "arm64" -> "aarch64"
                    else -> it
                }
            }.sorted().joinToString("_").replace("aarch64_amd64", "universal")
        nameVal = "$MACOS_PREFIX$nameVal"
    }
    // Architecture aliases outside macOS are mapped too, so "linux-i586" becomes "linux-x86".
    return nameVal.replace("-x86_64", "-amd64")
        .replace("-i586", "-x86").replace("-i686", "-x86")
}

fun detectJavaVersion(jreBundleFile: File): String =
    JdkCache.getVersionName(jreBundleFile)
        ?: readReleaseProperties(jreBundleFile)
            ?.getProperty("JAVA_VERSION")
            ?: UNKNOWN

/**
 * Returns the raw lines of the release data, or null when no source is found.
 */
private fun readReleaseProperties(file: File): List<String>? {
    if (file.isDirectory) {
        var releaseFile = file.resolve(RELEASE_FILE)
        val parentFile = file.parentFile.resolve(RELEASE_FILE)

        // a jre directory without its own release file uses the one from the parent directory
        if (file.name == JRE_DIR && !releaseFile.exists() && parentFile.exists()) {
            releaseFile = parentFile
        } else {
            // At a bundle root, Contents/Home/release takes precedence over a release file in the
            // root itself.
            val homeReleaseFile = file.resolve("$HOME_DIR/$RELEASE_FILE")
            releaseFile = if (homeReleaseFile.exists()) homeReleaseFile else releaseFile
        }

        if (releaseFile.isFile) {
            return releaseFile.readLines()
        }
        // With no release file, a bundle root or its Contents/Home directory gets synthesized
        // properties; the path check assumes "/" separators.
        if (file.resolve(HOME_DIR).isDirectory) {
            return readMacBundleProperties(file)
        } else if (file.isDirectory && file.canonicalPath.endsWith("/$CONTENTS_DIR/Home")) {
            return readMacBundleProperties(file.parentFile.parentFile)
        }
    } else {
        // For an archive, a release file lying beside it takes precedence over its contents.
        val releaseFile = file.resolveSibling(RELEASE_FILE)
        if (releaseFile.exists()) {
            return releaseFile.readLines()
        }
        if (detectArchiveType(file) == ArchiveType.TAR_GZ) {
            file.inputStream().use { fis ->
                val tis = TarArchiveInputStream(GZIPInputStream(BufferedInputStream(fis)))
                // Only an entry named exactly "release" at the archive root matches, and the tar
                // stream is then positioned at that entry's data. Returning inside use still
                // closes the file.
                generateSequence { tis.nextTarEntry }.firstOrNull { it.name == RELEASE_FILE }?.let {
                    val bytes = ByteArray(it.size.toInt())
                    DataInputStream(tis).readFully(bytes)
                    return String(bytes).lines()
                }
            }
        }
    }
    return null
}

private fun readMacBundleProperties(file: File): List<String> {
    // The lines copy the release format with quoted values, so getProperty can parse them like
    // real ones.
    val result = mutableListOf("OS_NAME=\"Darwin\"")
    val executable = if (file.resolve("$HOME_DIR/bin/java").isFile)
        file.resolve("$HOME_DIR/bin/java")
    else
        file.resolve("$BUNDLED_JRE_DIR/bin/java")
    val cpuTypes = MachoCpuType.getCpuTypes(executable)
    if (cpuTypes.isEmpty()) {
        result += "OS_ARCH=\"x86_64\""
    } else {
        // CPU types are sorted so the resulting string does not depend on the order of slices in
        // the binary.
        result += "OS_ARCH=\"${cpuTypes.sorted().joinToString().lowercase(Locale.getDefault())}\""
    }
    val plistFile = file.resolve(INFO_PLIST)
    if (plistFile.isFile) {
        val rootDict = PropertyListParser.parse(plistFile) as NSDictionary
        val jvmDict = rootDict["JavaVM"]
        if (jvmDict is Map<*, *>) {
            val jvmVersion = jvmDict["JVMVersion"]
            if (jvmVersion is NSString) {
                // JAVA_VERSION is added only when the plist has a JavaVM dictionary whose
                // JVMVersion is a string.
                result += "JAVA_VERSION=\"$jvmVersion\""
            }
        }
    }
    return result
}

/**
 * This is true only when Contents/Home/jre exists as a directory, because otherwise
 * resolveBundledHome returns Contents/Home.
 */
fun isJreHome(jdkHome: File) = jdkHome.resolveBundledHome().let { it.name == JRE_DIR && it.isDirectory }

/**
 * When allowJre is set, the bundled home is preferred if it has both bin and lib; otherwise
 * jdkHome is returned unchanged.
 */
fun resolveJavaHome(jdkHome: File, allowJre: Boolean): File =
    if (allowJre && jdkHome.resolveBundledHome().hasBinAndLib()) jdkHome.resolveBundledHome() else jdkHome

/**
 * On macOS, a bundle root also counts as a Java home.
 */
fun isJavaHome(jdkHome: File) =
    jdkHome.hasBinAndLib() || Util.isMacOS() && jdkHome.resolveBundledHome().hasBinAndLib()

private fun File.hasBinAndLib(): Boolean {
    val binDir = File(this, "bin")
    val libDir = File(this, "lib")
    return binDir.exists() && binDir.isDirectory &&
            libDir.exists() && libDir.isDirectory
}

/**
 * Contents/Home/jre wins over Contents/Home, and the result is returned even if neither exists.
 */
private fun File.resolveBundledHome(): File {
    var jrePath = File(this, BUNDLED_JRE_DIR)
    if (!jrePath.exists()) {
        jrePath = File(this, HOME_DIR)
    }
    return jrePath
}

fun Sequence<File>.jmodNames() =
    filter { it.extension == "jmod" }.map { it.nameWithoutExtension }.sorted().toList()

fun homeDir(jdkHome: File): File {
    val homeDir = File(jdkHome, HOME_DIR)
    return if (homeDir.exists()) homeDir else jdkHome
}

fun jmodsDir(jdkHome: File): File {
    val jmodsDir = File(jdkHome, JMODS_DIR)
    // A top-level jmods directory wins; otherwise the path under homeDir is returned even if it is
    // missing, and listJmodNames then gives an empty list.
    return if (jmodsDir.exists()) jmodsDir else File(homeDir(jdkHome), JMODS_DIR)
}

fun listJmodNames(jdkHome: File): List<String> =
    jmodsDir(jdkHome).listFiles()?.asSequence()?.jmodNames() ?: emptyList()

/**
 * MODULES is a single space-separated value, for example "java.base java.logging".
 */
fun moduleList(jdkHome: File): List<String>? =
    readReleaseProperties(jdkHome)?.getProperty("MODULES")?.split(" ")

fun List<String>.getProperties(vararg propertyNames: String) = propertyNames.map { getProperty(it) }

fun List<String>.getProperty(propertyName: String): String? {
    // The regex is greedy, so the value runs from the first quote to the last one:
    // JAVA_VERSION="17.0.2" gives 17.0.2. An unquoted value gives null.
    return firstOrNull { it.startsWith("$propertyName=") }?.let {
        "\"(.*)\"".toRegex().find(it)?.groupValues?.get(1)
    }
}

fun executable(executableName: String, jdkHome: File) = File(homeDir(jdkHome), "bin/$executableName$EXE_SUFFIX")

/**
 * Usability is judged against the host: Apple silicon accepts any Mach-O, Intel macOS needs an
 * x86_64 slice, 32-bit Windows rejects 64-bit java.exe, and other systems reject Mach-O.
 */
fun isUsableJdk(jdkHome: File): Boolean =
    File(resolveJavaHome(jdkHome, Util.isMacOS()), "bin/java$EXE_SUFFIX").run {
        isFile && when {
            isFatMachoSupported -> FatMachoFile.isAnyMacho(toPath())
            Util.isMacOS() -> FatMachoFile.isAnyMacho(toPath()) &&
                    MachoCpuType.getCpuTypes(this).contains(MachoCpuType.X86_64)
            Util.isWindows() -> Util.is64BitWindows() || !WindowsExecutables.is64Bit(this)
            else -> !FatMachoFile.isAnyMacho(toPath())
        }
    }

fun hasModulesImage(jdkHome: File) = File(homeDir(jdkHome), "lib/modules").exists()

// SHA-1 hex string over the cache version and whatever the function adds
fun cacheDigest(function: MessageDigest.() -> Unit): String {
    val messageDigest = MessageDigest.getInstance("SHA1")
    messageDigest.update(cacheVersionBytes)
    function(messageDigest)
    // BigInteger drops leading zero digits, so padding keeps the hex string at 40 characters.
    return BigInteger(1, messageDigest.digest()).toString(16).padStart(40, '0')
}

fun MessageDigest.putString(s: String) {
    // Kotlin encodes the string as UTF-8 here, and no length or separator is added.
    update(s.toByteArray())
}

fun MessageDigest.putBoolean(value: Boolean) {
    // Each call adds exactly one byte: 1 for true and 2 for false.
    update((if (value) 1 else 2).toByte())
}
