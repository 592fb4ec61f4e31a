/*
 * Directory and marker-file names for the JDK cache. Only the two public names can be used outside
 * this file.
 */
@file:JvmName("JdkDirNames")

package com.install4j.jdk

private const val MODULES_DIR = "modules"
private const val EXTRACTED_DIR = "extracted"
private const val EXTRACTED_JRE_DIR = "extractedJre"
private const val PLATFORM_INFO_FILE = "install4j_platform_info"
private const val VERSION_INFO_FILE = "install4j_version_info"
private const val PLATFORM_NOT_FOUND_FILE = "install4j_platform_not_found"
const val ADDITIONAL_FILES_DIR = "i4j_additional_files"
const val SIGNED_FILES_DIR = "i4j_signed_files"
