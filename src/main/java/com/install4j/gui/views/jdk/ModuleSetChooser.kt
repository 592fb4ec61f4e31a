/*
 * Config panel that edits the module set type of a DefaultModules entry through a radio group over
 * all ModuleSet values. loadConfig and saveConfig copy the type between the config and the radio
 * group, and clear resets it to DefaultModules.DEFAULT_TYPE.
 */
package com.install4j.gui.views.jdk

import com.welneria.internal.gui.HintLabel
import com.welneria.internal.gui.RadioGroup
import com.melmedor.config.ConfigComponent
import com.melmedor.config.VersionedConfig
import com.melmedor.entry.EntryDialog
import com.melmedor.entry.ConfigPanel
import com.install4j.config.settings.ModuleList.DefaultModules
import com.install4j.buildtools.ModuleSet
import net.miginfocom.swing.MigLayout
import javax.swing.JLabel

class ModuleSetChooser : ConfigPanel() {
    private val moduleSetModel = RadioGroup(ModuleSet.values())

    override fun loadConfig(configComponent: ConfigComponent) {
        // The cast requires a DefaultModules, so any other component throws ClassCastException;
        // saveConfig has the same requirement.
        val defaultModules = configComponent as DefaultModules
        moduleSetModel.selectKey(defaultModules.type)
    }

    override fun saveConfig(configComponent: ConfigComponent) {
        (configComponent as DefaultModules).type = moduleSetModel.selectedKey
    }

    override fun createConfig(root: VersionedConfig): DefaultModules {
        return DefaultModules(root)
    }

    override fun addComponents(entryDialog: EntryDialog) {
        // Plain wrap starts a new row after the two declared columns, and the second column takes
        // the spare width.
        setLayout(MigLayout("insets 0, wrap", "[][grow]"))
        add(JLabel("Module set:"))
        moduleSetModel.addToPanelWithAllLabels(this, "", "skip|", "skip|")
        // Starts on a new row with paragraph spacing and spans every column.
        add(HintLabel("Adds a useful set of modules that corresponds to common requirements."), "newline para, growx, spanx")
    }

    override fun isInputValid(): Boolean {
        // Input is always accepted because there is no text field to check, only the radio choice.
        return true
    }

    override fun clear() {
        moduleSetModel.selectKey(DefaultModules.DEFAULT_TYPE)
    }
}
