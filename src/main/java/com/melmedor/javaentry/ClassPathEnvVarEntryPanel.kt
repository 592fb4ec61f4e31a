/*
 * Class path environment variable entry panel: EnvVarEntry with the "class path" label.
 */
package com.melmedor.javaentry

class ClassPathEnvVarEntryPanel : EnvVarEntry("class path")
