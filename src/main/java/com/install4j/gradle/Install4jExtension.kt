/*
 * Extension object holding the install directory, a license string and every common compile
 * option.
 */
package com.install4j.gradle

import java.io.File

open class Install4jExtension : CommonCompileOptionsImpl() {
    var installDir: File? = null
    var license: String? = null
}
