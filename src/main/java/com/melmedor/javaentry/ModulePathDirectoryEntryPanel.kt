/*
 * Module path directory entry panel: DirectoryPathEntry with the "module path" label.
 */
package com.melmedor.javaentry

class ModulePathDirectoryEntryPanel : DirectoryPathEntry("module path")
