/*
 * Class path directory entry panel: DirectoryPathEntry with the "class path" label.
 */
package com.melmedor.javaentry

class ClassPathDirectoryEntryPanel : DirectoryPathEntry("class path")
