/*
 * Declares the exception that carries a cache directory with its message.
 */
package com.install4j.jdk

import com.melmedor.launcher.BuildException
import java.io.File

class JdkCacheException(message: String, val cacheDirectory: File) : BuildException(message)
