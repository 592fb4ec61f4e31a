/*
 * Class path archive entry panel: ArchivePathEntry with the "class path" label.
 */
package com.melmedor.javaentry

class ClassPathArchiveEntryPanel : ArchivePathEntry("class path")
