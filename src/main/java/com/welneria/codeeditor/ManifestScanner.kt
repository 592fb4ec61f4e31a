package com.welneria.codeeditor

import java.io.File
import java.io.FileInputStream
import java.util.jar.JarFile
import java.util.jar.Manifest

// Reads the bundle's symbolic name and the names of the bundles it requires
fun readBundleDependencies(manifest: Manifest): Pair<String, List<String>> {
    val attrs = manifest.mainAttributes
    // Directives after the first semicolon are dropped; a manifest without this header makes
    // getValue return null and this line throws.
    val name = attrs.getValue("Bundle-SymbolicName").substringBefore(";")
    // Quoted sections are removed before splitting on commas, so commas inside quoted attribute
    // values such as version ranges do not split a bundle name.
    val deps = (attrs.getValue("Require-Bundle") ?: "").replace("\"[^\"]*?\"".toRegex(), "").split(",")
            .map { it.substringBefore(";") }.filter { it.isNotEmpty() }
    return name to deps
}

// Prints each bundle in the given directory together with its required bundles that are not in that directory
fun main(args: Array<String>) {
    val plugins = requireNotNull(File(args[0]).listFiles())
    // Entries that are neither directories nor jar files are skipped.
    val pluginDeps = plugins.mapNotNull { file ->
        if (file.isDirectory) {
            readBundleDependencies(Manifest(FileInputStream(File(file, "META-INF/MANIFEST.MF"))))
        } else if (file.name.endsWith(".jar")) {
            readBundleDependencies(JarFile(file).manifest)
        } else null
    }
    val pluginNames = pluginDeps.map { it.first }
    // Only requirements naming a bundle absent from the scanned directory are kept, and bundles
    // left with none are dropped.
    val externalDeps = pluginDeps.map { it.first to it.second.filter { dep -> dep !in pluginNames } }
            .filter { it.second.isNotEmpty() }
    println(externalDeps)
}
