/*
 * Edits one path entry in a dialog tied to an ArtifactEntryScreen, which supplies the mode and the
 * Java invocation page. Below the base fields it adds an Error Handling panel whose check box is
 * loaded from and saved to the component's FailOnErrorOption flag. Choosers for files and
 * directories come from the page, and subclasses supply the list of entry types.
 */
package com.melmedor.javaentry

import com.welneria.internal.gui.PanelFactory
import com.welneria.internal.util.Strings
import com.melmedor.ExeApplication
import com.melmedor.config.ClassPathMode
import com.melmedor.config.ConfigComponent
import com.melmedor.b.config.FailOnErrorOption
import com.melmedor.entry.EntryDialog
import com.melmedor.entry.EntryType
import com.melmedor.c.wizard.JavaInvocationPage
import com.install4j.runtime.filechooser.DirectoryChooser
import com.install4j.runtime.filechooser.FileChooser
import java.util.Locale
import javax.swing.JCheckBox
import javax.swing.JPanel
import javax.swing.SwingUtilities
import net.miginfocom.swing.MigLayout

abstract class ArtifactPathEntryDialog
/**
 * The page is passed separately because the superclass call needs its window ancestor and its
 * wizard.
 */
private constructor(private val selector: ArtifactEntryScreen, javaScreen: JavaInvocationPage) : EntryDialog(
    SwingUtilities.getWindowAncestor(javaScreen),
    javaScreen.wizard,
    javaScreen.wizard
) {
    constructor(artifactPathSelector: ArtifactEntryScreen) : this(
        artifactPathSelector,
        artifactPathSelector.javaScreen
    )

    private val failCheckBox: JCheckBox

    private val artifactMode: ClassPathMode
        get() = selector.artifactMode

    private val javaScreen: JavaInvocationPage
        get() = selector.javaScreen

    val fileChooser: FileChooser?
        get() = javaScreen.createFileChooser(true)

    val directoryChooser: DirectoryChooser?
        get() = javaScreen.createDirectoryChooser(true)

    // Preselects ARCHIVE when the current type allows archives, then enables every
    // archive-allowing ClassPathEntryKind when z is true and disables them otherwise.
    fun addEntryTypes(z: Boolean) {
        // Throws ClassCastException unless the selected type is an ArtifactEntryType.
        if ((getSelectedType() as ArtifactEntryType).isArchiveAllowed()) {
            selectType(ClassPathEntryKind.ARCHIVE)
        }
        for (k: ClassPathEntryKind in ClassPathEntryKind.values().filter({ it.isArchiveAllowed() })) {
            setTypeEnabled(k, z)
        }
    }

    override fun getAddDescription(): Int {
        return -500
    }

    // Example: a mode printing as class path yields Define Class Path Entry.
    override fun getDialogTitle(): String {
        return "Define " + Strings.capitalizeWords(
            artifactMode.toString()
        ) + " Entry"
    }

    protected abstract override fun createListView(): List<ArtifactEntryType>

    override fun addExtraContent(panel: JPanel) {
        super.addExtraContent(panel)
        panel.add(createErrorHandlingPanel())
    }

    // Zero insets and a single column keep the check box row flush with the panel.
    private fun createErrorHandlingPanel(): JPanel {
        val panel = createPanel("Error Handling", MigLayout("insets 0", "[]"))
        PanelFactory.addComponentRow(
            failCheckBox,
            panel,
            "If selected, an error with this entry will lead to a startup failure when the launcher is executed and an error message will be displayed to the user"
        )
        return panel
    }

    // The base class loads first, then the check box. Throws ClassCastException unless the
    // component is a FailOnErrorOption.
    override fun addMenuEntries(configComponent: ConfigComponent) {
        super.addMenuEntries(configComponent)
        failCheckBox.setSelected((configComponent as FailOnErrorOption).isFailOnError())
    }

    override fun onSave(configComponent: ConfigComponent) {
        // The base fields are saved first, then the flag; the cast fails for components that are
        // not a FailOnErrorOption.
        super.onSave(configComponent)
        (configComponent as FailOnErrorOption).setFailOnError(failCheckBox.isSelected())
    }

    override fun isTypeVisible(entryTypeDescriptor: EntryType): Boolean {
        // Variable kinds of both path types are shown only in the full edition; other kinds follow
        // the base rule.
        return if (entryTypeDescriptor === ClassPathEntryKind.VARIABLE || entryTypeDescriptor === ModulePathEntryKind.VARIABLE) ExeApplication.getInstance()
            .isFullEdition()
        else super.isTypeVisible(entryTypeDescriptor)
    }

    // The check box is assigned before init2, so anything built during that call finds
    // it set. Its label uses the lowercase mode, for example "classpath entry".
    init {
        failCheckBox = JCheckBox("Fail if an error occurs with this " + artifactMode
            .toString().lowercase(Locale.getDefault()) + " entry")
        init2()
    }
}
