/*
 * This panel picks a JDK provider and a release string, and it implements JdkSourceConfig by
 * reading straight from its widgets. The chooser button opens one shared release dialog for the
 * selected provider and writes the dialog's answer into the text field. loadConfig and saveConfig
 * copy the provider and the release between the widgets and a ConfigItem. Subclasses can override
 * the widget factories and the layout methods.
 */
package com.install4j.gui.views.jdk

import com.welneria.internal.annotations.Localized
import com.welneria.internal.gui.BaseFrame
import com.welneria.internal.gui.FileDialogs
import com.welneria.internal.gui.PanelFactory
import com.welneria.internal.gui.undo2.UndoableTextField
import com.melmedor.editors.WizardHost
import com.install4j.InstallerGui
import com.install4j.config.settings.ConfigItem
import com.install4j.jdk.JdkSourceConfig
import net.miginfocom.swing.MigLayout
import java.awt.Component
import java.awt.event.ActionListener
import javax.swing.JButton
import javax.swing.JPanel

open class JdkChooserPanel(private val textFieldWrapper: WizardHost) : JPanel(), JdkSourceConfig {
    val releaseTextField: UndoableTextField
    private val providerSelector: JdkProviderComboBox
    private val chooserButton: JButton
    /**
     * The dialog is built on first use with the window that is current at that moment, then
     * reused, so it keeps its loaded tree between clicks.
     */
    private val dialog: ReleaseSelectionDialog by lazy { ReleaseSelectionDialog(BaseFrame.getCurrentWindow()) }

    init {
        // These open factories run during construction, before a subclass's own properties are
        // initialized, so overrides must not rely on them.
        providerSelector = createProviderSelector()
        releaseTextField = createReleaseTextField()
        chooserButton = FileDialogs.createSquareButton()
        chooserButton.setName(CHOOSER_BUTTON_NAME)
        chooserButton.addActionListener(ActionListener {
            val provider = providerSelector.selectedProvider
            // While a MissingJdkProvider is selected, no dialog opens and the user gets a message
            // instead.
            if (provider is MissingJdkProvider) {
                InstallerGui.showInfo(
                    chooserButton,
                    "Please select a valid JDK provider first.",
                    null,
                    2
                )
            } else {
                val s = dialog.selectRelease(provider)
                // A null result leaves the current text untouched.
                if (s != null) {
                    setReleaseText(s)
                }
            }
        })
        setLayout(MigLayout("insets 0", getColumnConstraints()))
        layoutComponents()
    }

    protected open fun getColumnConstraints(): String {
        return "[grow]"
    }

    protected open fun layoutComponents() {
        add(providerSelector, "split")
        PanelFactory.addComponentRowWithGroup(
            FileDialogs.createLabeledPanel(textFieldWrapper.createComponent(releaseTextField), chooserButton),
            "growx",
            this,
            helpText
        )
    }

    @get:Localized
    protected open val helpText: String
        get() = """
            The release is not a Java version number, but a release identifier specific to the the selected JDK provider.
            Use the selection button to select a specific releases or a release category for the latest contained release."""

    protected open fun createReleaseTextField(): UndoableTextField {
        return UndoableTextField()
    }

    protected open fun createProviderSelector(): JdkProviderComboBox {
        return JdkProviderComboBox()
    }

    protected open fun setReleaseText(s: String?) {
        releaseTextField.setText(s)
    }

    fun loadConfig(jreBundlesConfig: ConfigItem) {
        providerSelector.selectProvider(jreBundlesConfig.vendor)
        releaseTextField.setText(jreBundlesConfig.getRelease(false))
    }

    fun saveConfig(jreBundlesDefaultConfig: ConfigItem) {
        jreBundlesDefaultConfig.setUrl(providerSelector.selectedProviderId)
        // The release is stored trimmed, while version returns the field text exactly as typed.
        jreBundlesDefaultConfig.setRelease(releaseTextField.getText().trim())
    }

    public override fun getBaseline(width: Int, height: Int): Int {
        // The width and height arguments are ignored; the baseline is the text field's at its
        // preferred size, so layouts align the whole panel on that field.
        return releaseTextField.getBaseline(releaseTextField.getPreferredSize().width, releaseTextField.getPreferredSize().height)
    }

    public override fun getBaselineResizeBehavior(): Component.BaselineResizeBehavior {
        return releaseTextField.getBaselineResizeBehavior()
    }

    /**
     * vendor and version answer JdkSourceConfig from the live widgets, not from the last saved
     * config.
     */
    override
    val vendor: String
        get() = providerSelector.selectedProviderId

    override
    val version: String
        get() = releaseTextField.getText()

    companion object {
        const val CHOOSER_BUTTON_NAME: String = "jdkChooserButton"
    }
}
