/*
 * Module path environment variable entry panel: EnvVarEntry with the "module path" label.
 */
package com.melmedor.javaentry

class ModulePathEnvVarEntryPanel : EnvVarEntry("module path")
