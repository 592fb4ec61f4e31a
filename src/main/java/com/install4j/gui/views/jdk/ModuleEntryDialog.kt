/*
 * Dialog for defining one module entry. It is parented to the window that contains the module
 * editor, and it offers every `ModuleEntryType` constant in declaration order.
 */
package com.install4j.gui.views.jdk

import com.melmedor.editors.WizardHost
import com.melmedor.entry.EntryDialog
import javax.swing.SwingUtilities

class ModuleEntryDialog(moduleSelector: ModuleListEditor, textFieldWrapper: WizardHost, configProvider: JdkSourceConfigProvider)
    : EntryDialog(SwingUtilities.getWindowAncestor(moduleSelector), textFieldWrapper, configProvider) {

    init {
        // Calls the superclass `init()` once the constructor's arguments have been passed up.
        init()
    }

    override fun createListView(): List<ModuleEntryType> = ModuleEntryType.values().asList()

    override fun getAddDescription(): Int {
        return -500
    }

    override fun getDialogTitle(): String {
        return "Define Module Entry"
    }
}
