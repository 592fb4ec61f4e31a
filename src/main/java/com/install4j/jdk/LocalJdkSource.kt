package com.install4j.jdk

import java.io.File

/**
 * Adds a local directory to the vendor and version identity.
 */
interface LocalJdkSource: JdkSourceConfig {

    /**
     * The directory of this JDK source.
     */
    val directory: File
}
