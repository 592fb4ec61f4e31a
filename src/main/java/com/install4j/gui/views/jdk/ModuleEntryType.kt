/*
 * Enumerates the kinds of module entry. Each constant ties a display name to the `ModuleList`
 * config class it creates and to the panel class that edits it, and the `EntryType` methods return
 * those classes. `getLabel` returns the constant's name, while `toString` returns the readable
 * display name.
 */
package com.install4j.gui.views.jdk

import com.melmedor.config.ConfigComponent
import com.melmedor.entry.ConfigPanel
import com.melmedor.entry.EntryType
import com.install4j.config.settings.ModuleList

enum class ModuleEntryType(private val verboseName: String, private val configComponentClass: Class<out ConfigComponent>, private val entryPanelClass: Class<out ConfigPanel>) : EntryType {
    SELECTED_MODULES("Selected JDK Modules", ModuleList.ModuleEntry::class.java, ModuleEntryEditor::class.java),
    DEFAULT_MODULES("Default JDK modules", ModuleList.DefaultModules::class.java, ModuleSetChooser::class.java),
    JMOD("JMOD", ModuleList.JmodModule::class.java, JmodFileChooser::class.java),
    JMOD_DIRECTORY("JMOD directory", ModuleList.JmodDirectoryModule::class.java, JmodDirectoryChooser::class.java),
    ;

    override fun getConfigComponentClass(): Class<out ConfigComponent> = configComponentClass

    override fun getScreenClass(): Class<out ConfigPanel> = entryPanelClass

    override fun getLabel(): String {
        return name
    }

    override fun toString(): String {
        return verboseName
    }
}
