/*
 * Editor panel for a compiler variable entry: a variable holding a separated list of relative JAR
 * paths, its separator, and an optional relative prefix. The name and separator live in a
 * VariableEditorPanel that addComponents builds. The prefix checkbox and field are placed inside
 * that panel, but this class loads and saves them directly. loadConfig and saveConfig copy values
 * between these controls and the Variable config that createConfig supplies.
 */
package com.melmedor.javaentry

import com.welneria.internal.gui.HelpLabel
import com.welneria.internal.gui.HintLabel
import com.welneria.internal.gui.UiStyles
import com.welneria.internal.gui.undo2.UndoableTextField
import com.melmedor.Resources
import com.melmedor.config.ConfigComponent
import com.melmedor.config.VersionedConfig
import com.melmedor.b.config.ClasspathContainer.Variable
import com.melmedor.entry.ConfigPanel
import com.melmedor.entry.EntryDialog
import com.melmedor.entry.VariableEditorPanel
import net.miginfocom.swing.MigLayout
import javax.swing.JCheckBox
import javax.swing.JOptionPane
import javax.swing.JTextField

class CompilerVariableEntryPanel : ConfigPanel() {
    private val chkUseRelativePrefix = JCheckBox("Relative path prefix:")
    private val txtRelativePrefix: UndoableTextField =
        UiStyles.bindToggleEnabledState(UndoableTextField(), chkUseRelativePrefix)
    /**
     * Built in addComponents, so clear, loadConfig, saveConfig and isInputValid must not run before
     * addComponents.
     */
    private lateinit var compilerVariablePathListPanel: VariableEditorPanel

    override fun addComponents(entryDialog: EntryDialog) {
        // The lambda sends the list panel's field checks through validateField, so a blank field
        // there shows a warning and gets focus.
        compilerVariablePathListPanel = VariableEditorPanel(
            entryDialog.componentFactory
        ) { field: JTextField, description: String ->
            this.validateField(
                field,
                description
            )
        }
        compilerVariablePathListPanel.add(chkUseRelativePrefix)
        // The prefix field is wrapped by the dialog's component factory, and the wrapper, not the
        // raw field, is what gets laid out and linked to the help label.
        val prefixFieldComponent = entryDialog.componentFactory.createComponent(txtRelativePrefix, true)
        compilerVariablePathListPanel.add(prefixFieldComponent, "growx")
        compilerVariablePathListPanel.add(
            HelpLabel(
                "If enabled, just use the file names without path information " +
                "and prepend the relative path.<br/>" +
                "The relative path may be empty to transform absolute paths to paths directly in the installation directory.",
                prefixFieldComponent, chkUseRelativePrefix
            )
        )

        // One growing column with wrap gives the list panel and the hint label a row each, with an
        // unrelated gap between them; the second row takes any spare height.
        layout = MigLayout("insets 0, wrap", "[grow]", "[]unrel[grow]")
        add(compilerVariablePathListPanel, "growx")
        add(
            HintLabel(
                "Reads a compiler variable that contains a list of relative JAR files paths, " +
                "separated with the specified separator. " +
                "The files are resolved in the distribution tree, absolute file names will not work."
            ), "grow, w 100"
        )
    }

    /**
     * Empty or blank text focuses the field and shows the message.
     */
    private fun validateField(field: JTextField, message: String): Boolean {
        if (field.text.trim().isEmpty()) {
            field.requestFocus()
            // The description arrives without a final period, so a description d is shown as "d.".
            Resources.showInfo(this, "$message.", null, JOptionPane.WARNING_MESSAGE)
            return false
        }
        return true
    }

    override fun clear() {
        // Resets name and separator; prefix is cleared separately below because it lives outside
        // the list panel.
        compilerVariablePathListPanel.reset()
        chkUseRelativePrefix.isSelected = false
        txtRelativePrefix.text = ""
    }

    override fun createConfig(root: VersionedConfig): ConfigComponent {
        return Variable(root)
    }

    /**
     * Only the list panel's fields are checked. The prefix field is never validated, so an empty
     * prefix passes even when the checkbox is on, as the help text allows.
     */
    override fun isInputValid(): Boolean {
        return compilerVariablePathListPanel.validateInput()
    }

    override fun loadConfig(configComponent: ConfigComponent) {
        // Any config other than a Variable throws ClassCastException here; createConfig produces a
        // Variable.
        val variable = configComponent as Variable
        with(compilerVariablePathListPanel) {
            variableName = variable.getName(false)
            pathSeparator = variable.getSeparator(false)
        }
        chkUseRelativePrefix.isSelected = variable.isUseRelativePrefix
        txtRelativePrefix.text = variable.getRelativePrefix(false)
    }

    override fun saveConfig(configComponent: ConfigComponent) {
        val variable = configComponent as Variable
        with(compilerVariablePathListPanel) {
            variable.setName(variableName)
            variable.setSeparator(pathSeparator)
        }
        // The prefix text is saved whether or not the checkbox is selected.
        variable.isUseRelativePrefix = chkUseRelativePrefix.isSelected
        // Trims characters up to and including space, control characters too, so "  lib/ " is
        // saved as "lib/".
        variable.setRelativePrefix(txtRelativePrefix.text.trim { it <= ' ' })
    }
}
