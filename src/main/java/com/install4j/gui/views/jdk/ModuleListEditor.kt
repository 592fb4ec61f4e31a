/*
 * Edits the ordered list of module elements: single or excluded module names, module sets, JMOD
 * files and JMOD directories. New and edited entries pass through accept, which rejects a second
 * module set with a message and silently rejects a module name already in the list. A module entry
 * that holds comma-separated names is split into one entry per name, each copying the exclude
 * flag. This happens through setResultValue when a new entry is added, and through onChanged when
 * an existing entry is edited. Each cell is drawn by ModuleEntryRenderer as a kind label followed
 * by bold styled text.
 */
package com.install4j.gui.views.jdk

import com.welneria.internal.gui.CommonIcons
import com.welneria.internal.gui.StyledLabelUtil
import com.welneria.internal.gui.quicksearch.CellRendererBase
import com.welneria.internal.gui.quicksearch.QuickSearchCellRenderer
import com.melmedor.config.ConfigComponent
import com.melmedor.config.ConfigProvider
import com.melmedor.editors.WizardHost
import com.melmedor.entry.EntryDialog
import com.melmedor.entry.EntryScreen
import com.melmedor.launcher.FileResolver
import com.install4j.InstallerGui
import com.install4j.config.settings.ModuleList.DefaultModules
import com.install4j.config.settings.ModuleList.JmodDirectoryModule
import com.install4j.config.settings.ModuleList.JmodModule
import com.install4j.config.settings.ModuleList.ModuleEntry
import com.jidesoft.swing.StyledLabelBuilder
import javax.swing.Icon
import javax.swing.JComponent
import javax.swing.JList

class ModuleListEditor(parent: JComponent, private val textFieldWrapper: WizardHost, private val configProvider: JdkSourceConfigProvider) : EntryScreen<ConfigComponent>(parent) {
    init {
        // Runs after the constructor properties are stored, so textFieldWrapper and configProvider
        // are already set if initialize creates the editor or the renderer.
        initialize()
    }

    override fun shouldInitialize() = false

    /**
     * Duplicates are instead decided entry by entry in accept.
     */
    override fun allowsDuplicates(): Boolean {
        return false
    }

    protected fun createEntryPanel(): ModuleEntryDialog {
        return ModuleEntryDialog(this, textFieldWrapper, configProvider)
    }

    override fun convert(configComponent: ConfigComponent): ConfigComponent {
        return configComponent
    }

    protected fun createModuleRenderer(): ModuleEntryRenderer {
        return ModuleEntryRenderer(configProvider)
    }

    /**
     * Example: a new entry "java.sql,,java.xml" marked exclude adds two exclude entries,
     * "java.sql" and "java.xml"; the original entry itself is never added, and a text of only
     * commas adds nothing.
     */
    override fun setResultValue(configComponent: ConfigComponent) {
        if (configComponent is ModuleEntry) {
            val splitNames = splitNames(configComponent)
            for (splitname in splitNames) {
                val copy = copyEntryWithName(splitname, configComponent)
                if (accept(copy)) {
                    super.setResultValue(copy)
                }
            }
        } else super.setResultValue(configComponent)
    }

    override fun onChanged(entry: ConfigComponent) {
        // Taken before any insertion, so removeItem(index) still points at this entry.
        val index = items.indexOf(entry)
        if (entry is ModuleEntry) {
            val moduleEntry = entry
            val nameText = moduleEntry.getName(false)
            // Example: editing the entry at index 3 to "a,b,c" renames it to "a" and inserts "b"
            // at 4 and "c" at 5, each only if accept allows it.
            if (nameText.contains(",")) {
                // an entry may hold several comma-separated names, split it into one entry per name
                for ((i, name) in splitNames(moduleEntry).withIndex()) {
                    if (i == 0) {
                        // The first name reuses the edited entry, so it keeps its place in the
                        // list.
                        moduleEntry.setName(name)
                    } else {
                        val newEntry = copyEntryWithName(name, moduleEntry)
                        if (accept(newEntry)) {
                            insertItem(newEntry, index + i)
                        }
                    }
                }
            }
        }
        // The edited entry is checked last; if its name now equals another entry's name, it is
        // removed from the list.
        if (!accept(entry)) {
            removeItem(index)
        }
    }

    private fun splitNames(moduleEntry: ModuleEntry): List<String> {
        val nameText = moduleEntry.getName(false)
        // Empty or whitespace-only pieces are dropped, but the others are not trimmed, so "a, b"
        // gives "a" and " b".
        return nameText.split(",")
            .filter { it.isNotBlank() }
    }

    private fun copyEntryWithName(name: String, moduleEntry: ModuleEntry): ModuleEntry {
        // Only the root, the name and the exclude flag are carried over to the copy.
        val newEntry = ModuleEntry(moduleEntry.getRoot())
        newEntry.setName(name)
        newEntry.setExclude(moduleEntry.isExclude())
        return newEntry
    }

    override fun modified() {
        // old and new value differ so that the listeners are notified
        firePropertyChange(CONFIG_MODIFIED_PROPERTY, true, false)
    }

    /**
     * Each entry is compared with every other item by identity, so an entry already in the list
     * does not clash with itself. Module names are compared without regard to the exclude flag, so
     * an included and an excluded "java.sql" count as duplicates.
     */
    override fun accept(entry: ConfigComponent): Boolean {
        val iterator = items.iterator()
        while (iterator.hasNext()) {
            val existing = iterator.next() as ConfigComponent?
            if (existing !== entry) {
                if (entry is DefaultModules && existing is DefaultModules) {
                    // Only a second module set triggers a message; a duplicate module name is
                    // rejected without one.
                    InstallerGui.showInfo(this, "This entry can only be contained once in the list of module elements.", null, 2)
                    return false
                }
                if (entry is ModuleEntry && existing is ModuleEntry) {
                    if (entry.getName(false) == existing.getName(false)) {
                        return false
                    }
                }
            }
        }
        return super.accept(entry)
    }

    override fun createEditor(): EntryDialog {
        return createEntryPanel()
    }

    override fun createCellRenderer(): CellRendererBase {
        return createModuleRenderer()
    }

    class ModuleEntryRenderer(val configProvider: ConfigProvider) : QuickSearchCellRenderer() {
        override fun customizeStyledLabel(list: JList<*>?, value: Any?, index: Int, isSelected: Boolean, cellHasFocus: Boolean) {
            super.customizeStyledLabel(list, value, index, isSelected, cellHasFocus)
            // Opaque only when selected, and the style ranges are cleared because this one
            // renderer instance draws every cell in turn.
            isOpaque = isSelected
            clearStyleRanges()
            if (value != null) {
                setIcon(getIcon(value))
                val sb = StringBuilder()
                // Example result: "Exclude module {java.sql:b}", which shows the label as plain
                // text followed by the module name in bold.
                val text = sb.append(getEntryLabel(value))
                    .append(" ")
                    .also { appendEntryText(it, value) }
                    .toString()
                StyledLabelBuilder.setStyledText(this, text)
            }
        }

        private fun getIcon(value: Any): Icon? {
            return when (value) {
                is ModuleEntry -> moduleIcon
                is DefaultModules -> jreModulesIcon
                is JmodModule -> leafIcon
                is JmodDirectoryModule -> folderIcon
                else -> null
            }
        }

        private fun getEntryLabel(value: Any): String {
            return when (value) {
                is ModuleEntry -> if (value.isExclude()) "Exclude module" else "Module"
                is DefaultModules -> "Module set"
                is JmodModule -> "JMOD"
                is JmodDirectoryModule -> "JMOD directory"
                else -> "{unknown entry:f:(255,0,0)}"
            }
        }

        private fun appendEntryText(sb: StringBuilder, value: Any) {
            when (value) {
                is ModuleEntry -> appendNameText(sb, value.getName(false))
                is JmodModule -> appendLocationText(sb, value.getLocation(false))
                is DefaultModules -> appendNameText(sb, value.type.toString())
                is JmodDirectoryModule -> appendLocationText(sb, value.getLocation(false))
            }
        }

        private fun appendNameText(sb: StringBuilder, name: String) {
            // The name is escaped so that characters in it are not read as styled-label markup.
            sb.append("{").append(StyledLabelUtil.escape(name)).append(":b}")
        }

        private fun appendLocationText(sb: StringBuilder, name: String) {
            sb.append("{").append(StyledLabelUtil.escape(name)).append(":b")
            // The location is resolved against the base config. A missing file turns the text red,
            // for example "{lib/x.jmod:b,f:(255,0,0)}".
            if (!FileResolver.fileExists(name, configProvider.getBaseConfig())) {
                sb.append(",f:(255,0,0)")
            }
            sb.append("}")
        }
    }

    companion object {
        /**
         * The icons are loaded once and shared by all renderer instances.
         */
        private val moduleIcon: Icon = InstallerGui.loadIcon("module_16.png")
        private val jreModulesIcon: Icon = InstallerGui.loadIcon("jre_modules_16.png")
        private val leafIcon: Icon = CommonIcons.documentIcon
        private val folderIcon: Icon = CommonIcons.folderClosedIcon
        /**
         * The property fired by modified(), which listeners watch to learn that the module list
         * changed.
         */
        const val CONFIG_MODIFIED_PROPERTY: String = "configModified"
    }
}
