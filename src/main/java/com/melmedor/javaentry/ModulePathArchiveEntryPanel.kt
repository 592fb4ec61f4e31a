/*
 * Module path archive entry panel: ArchivePathEntry with the "module path" label.
 */
package com.melmedor.javaentry

class ModulePathArchiveEntryPanel : ArchivePathEntry("module path")
