/*
 * Editing panel for one module entry: a text field holding one or more comma-separated module
 * names and a checkbox that marks them as excluded, both copied from and to a ModuleEntry by
 * loadConfig and saveConfig. The chooser button gets the JDK source from the config provider. For
 * a local JDK it lists the modules straight from the directory; for any other source it resolves
 * the JDK through JdkCache first. The names then fill a lazily created selection dialog, and the
 * chosen ones are joined with commas into the text field. A null module list means the JDK is not
 * modular, and a message is shown instead of the dialog.
 */
package com.install4j.gui.views.jdk

import com.welneria.internal.gui.FileDialogs
import com.welneria.internal.gui.FilterableListPanel
import com.welneria.internal.gui.HintLabel
import com.welneria.internal.gui.PanelFactory
import com.welneria.internal.gui.ProgressDialogs
import com.welneria.internal.gui.undo2.UndoableTextField
import com.melmedor.config.ConfigComponent
import com.melmedor.config.ConfigProvider
import com.melmedor.config.VersionedConfig
import com.melmedor.entry.EntryDialog
import com.melmedor.entry.ConfigPanel
import com.install4j.InstallerGui
import com.install4j.config.settings.ModuleList.ModuleEntry
import com.install4j.jdk.JdkCache
import com.install4j.jdk.moduleList
import com.install4j.jdk.JdkSourceConfig
import com.install4j.jdk.LocalJdkSource
import com.install4j.jdk.WindowJdkLocator
import net.miginfocom.swing.MigLayout
import java.awt.Window
import java.io.File
import javax.swing.JButton
import javax.swing.JCheckBox
import javax.swing.JLabel
import javax.swing.SwingUtilities

class ModuleEntryEditor(val configProvider: ConfigProvider) : ConfigPanel() {

    private val textField : UndoableTextField = UndoableTextField().apply {
        name = MODULE_TEXT_FIELD_NAME
    }

    private val excludeCheckBox : JCheckBox = JCheckBox("Exclude modules").apply {
        name = EXCLUDE_CHECK_BOX_NAME
    }

    private val chooserButton : JButton = FileDialogs.createSquareButton().apply {
        addActionListener {
            loadModulesFromJdk()
        }
    }

    /**
     * Built on first use, so getWindowAncestor runs once the panel sits in a window; the same
     * dialog is reused for every later chooser click.
     */
    private val moduleSelectionDialog : ModuleSelectionDialog by lazy {
        ModuleSelectionDialog(getParentWindow())
    }

    override fun loadConfig(configComponent: ConfigComponent) {
        val moduleEntry = configComponent as ModuleEntry
        textField.text = moduleEntry.getName(false)
        excludeCheckBox.isSelected = moduleEntry.isExclude()
    }

    override fun saveConfig(configComponent: ConfigComponent) {
        val moduleEntry = configComponent as ModuleEntry
        // Only the ends are trimmed; a value such as "java.sql,java.xml" stays one name string
        // here and is split into separate entries by ModuleListEditor.
        moduleEntry.setName(textField.text.trim())
        moduleEntry.setExclude(excludeCheckBox.isSelected)
    }

    override fun createConfig(root: VersionedConfig): ModuleEntry {
        return ModuleEntry(root)
    }

    override fun addComponents(entryDialog: EntryDialog) {
        layout = MigLayout("insets 0, wrap", "[][grow]")
        add(JLabel("Module names:"))
        add(FileDialogs.createLabeledPanel(entryDialog.componentFactory.createComponent(textField), chooserButton), "growx")
        PanelFactory.addComponentRowWithGroup(excludeCheckBox, "spanx|wrap unrel", this, "Excluding modules is useful if you have added a \"Default module set\" entry and want to remove selected modules from it.<p>Note that you cannot exclude a module, if it is a dependency of another included module. In that case it will be re-added automatically.</p>")
        add(HintLabel("Add or exclude one or more module names from the selected JDK separated by commas. Use the chooser button to select modules."), "spanx, grow, w 100")
    }

    override fun clear() {
        textField.setText("")
        excludeCheckBox.setSelected(false)
    }

    override fun isInputValid(): Boolean {
        return checkField(textField, "a module name")
    }

    private fun loadModulesFromJdk() {
        // The provider must implement JdkSourceConfigProvider, otherwise this cast throws
        // ClassCastException before any module lookup starts.
        val jdkSourceConfig = (configProvider as JdkSourceConfigProvider).jdkSourceConfig
        // A local source is read from its directory directly, without going through JdkCache or
        // its error handling below.
        if (jdkSourceConfig is LocalJdkSource) {
            loadModulesFromJdkFile(jdkSourceConfig.directory)
        } else {
            loadModulesFromJdkSource(jdkSourceConfig)
        }
    }

    private fun loadModulesFromJdkFile(javaHome: File) {
        applyModules(moduleList(javaHome))
    }

    private fun loadModulesFromJdkSource(jdkSourceConfig: JdkSourceConfig) {
        try {
            val jdkCache = JdkCache
            // Reading parentWindow here forces the lazy dialog to be created, and that window is
            // handed to the locator.
            val parentWindow = moduleSelectionDialog.parentWindow
            val jdkBundle = jdkCache.resolveJdk(jdkSourceConfig, WindowJdkLocator(parentWindow))
            // A null bundle ends the action silently, with no dialog and no message.
            if (jdkBundle != null) {
                applyModules(jdkCache.listModuleNames(jdkBundle))
            }
        } catch (ignored: ProgressDialogs.ProgressCancelledException) {
            // cancelled, nothing to do
        } catch (e: Exception) {
            // Any failure other than a cancelled progress dialog is reported with its message, and
            // the text field is left unchanged.
            InstallerGui.showInfo(this, "Could not determine modules", "There was an error while determining the modules.\n\nThe error message was: " + e.message, 0)
        }
    }

    /**
     * Example: if the user picks java.base and java.sql, the text field becomes
     * "java.base,java.sql", replacing whatever it held before; a cancelled dialog leaves the field
     * as it was.
     */
    private fun applyModules(modules: List<String>?) {
        if (modules == null) {
            ModuleMessages.showNonModularJdkMessage()
        } else {
            moduleSelectionDialog.setModules(modules)
            moduleSelectionDialog.isVisible = true
            // The selection is read right after isVisible is set to true, so it reflects the state
            // in which the dialog was closed.
            if (!moduleSelectionDialog.isCancelled()) {
                textField.setText(moduleSelectionDialog.selectedItems.joinToString(","))
            }
        }
    }

    private fun getParentWindow() = SwingUtilities.getWindowAncestor(this)

    class ModuleSelectionDialog(parentWindow: Window) : FilterableListPanel<String>(parentWindow, emptyList(), "Select Modules", "Select one or more JDK modules:", 350, 450) {

        fun setModules(modules: List<String>) {
            // Cleared first, so a second chooser click does not keep modules left over from an
            // earlier JDK.
            getListModel().removeAllElements()
            for (module in modules) {
                getListModel().addElement(module)
            }
        }

        override fun getSelectionMode(): Int {
            return 2
        }

    }

    companion object {
        /**
         * Names given to the text field and checkbox so that they can be looked up by component
         * name.
         */
        const val MODULE_TEXT_FIELD_NAME = "moduleTextField"
        const val EXCLUDE_CHECK_BOX_NAME = "excludeCheckBox"
    }
}
