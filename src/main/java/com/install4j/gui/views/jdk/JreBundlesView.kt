/*
 * Provides the wizard step that edits the project's JRE bundle settings, read from and written to
 * `frame.initWindow().applicationsSection.jreBundles` on every access. When the view becomes
 * active, `onActiveChanged` copies that config into the release selector and the module editor.
 * `createButtons` writes both back, and it runs before the included-modules dialog opens and after
 * each release text change. Components are added in `layoutComponents` rather than at
 * construction. `getValidator` blocks leaving the step when no JDK release is set and nothing else
 * can stand in for it.
 */
package com.install4j.gui.views.jdk

import com.welneria.internal.annotations.Localized
import com.welneria.internal.gui.HtmlLabel
import com.welneria.internal.gui.NumberBadge
import com.welneria.internal.gui.PanelFactory
import com.welneria.internal.gui.UiStyles
import com.welneria.internal.gui.undo2.UndoableTextField
import com.melmedor.config.ConfigComponent
import com.install4j.config.ProjectConfig
import com.install4j.config.jrebundle.JreBundleSource
import com.install4j.config.launcher.LauncherConfig
import com.install4j.config.settings.DefaultJreConfig
import com.install4j.gui.ProjectFrame
import com.install4j.gui.views.CompactView
import com.install4j.gui.views.editors.TextEditListener
import com.install4j.jdk.JdkSourceConfig
import net.miginfocom.swing.MigLayout
import java.awt.event.ActionEvent
import java.beans.PropertyChangeEvent
import javax.swing.JLabel
import javax.swing.JPanel

class JreBundlesView(frame: ProjectFrame) : CompactView(frame) {

    companion object {
        const val TITLE = "JRE Bundles"

        /**
         * Sets the frame's modified flag for every event it receives, whatever the event carries.
         */
        private fun JreBundlesView.onConfigModified(frame: ProjectFrame, e: PropertyChangeEvent) {
            frame.setModified(true)
        }
    }

    /**
     * The `jdkSelection` getter re-reads the live JRE bundle config each time, so it stays current
     * after the config is loaded or saved. It is placed at the end of the release selector's row.
     */
    private val defaultJdkSource = DefaultJdkSource(this)

    private val jdkReleaseSelector = JdkReleaseSelector(frame)

    private class DefaultJdkSource(private val view: JreBundlesView) : AllModulesSource() {
        override val jdkSelection: JdkSourceConfig
            get() = view.frame.initWindow().applicationsSection.jreBundles
    }

    /**
     * Button that computes included modules from the JRE bundle config's module list and the
     * action section's items, using the same live config lookups as the rest of the view.
     */
    private val moduleList = object : ShowIncludedModulesButton() {
        override val projectEditor: ProjectFrame
            get() = this@JreBundlesView.frame

        override val jdkSelection: DefaultJreConfig
            get() {
                return projectEditor.initWindow().applicationsSection.jreBundles
            }

        override val executables: List<ConfigComponent>
            get() = jdkSelection.modules.modules

        override val launcherConfigs: List<LauncherConfig>
            get() = projectEditor.initWindow().actionsSection.items

        override fun showModules() {
            // store the current settings before the included modules are computed
            createButtons()
            super.showModules()
        }

    }

    /**
     * Editor for the manually selected modules; its provider hands out the project config from the
     * frame on each call.
     */
    private val moduleSelector = ModuleListEditor(this, frame, object : JdkSourceConfigProvider() {
        override fun getBaseConfig(): ProjectConfig = frame.initWindow()
    })

    init {
        // The listener is registered before `afterLayout` runs.
        moduleSelector.addPropertyChangeListener("configModified") {e: PropertyChangeEvent -> onConfigModified(frame, e) }
        afterLayout()
    }

    /**
     * Returns false, so components are added in layoutComponents rather than at construction.
     */
    override fun shouldInit() = false

    override fun getTitle(): String {
        return TITLE
    }

    override fun getDescription(): String {
        return "In this step, you configure the JDK that will be used for generating JRE bundles that can be distributed with your media files."
    }

    /**
     * Runs the checks only when the release text is blank. Example: release "" with `isBuildAll`
     * true and one media file set to `GENERATED` fails at the first check. With no generated
     * bundles but a blank minimum Java version, it fails at the second. With minimum version "11",
     * it falls through to the superclass.
     */
    override fun getValidator(): Boolean {
        val config = frame.initWindow()
        if (jdkReleaseSelector.version.isBlank()) {
            if (config.beansSection.isBuildAll || config.beansSection.selectedBuildIds.isNotEmpty()) {
                // With `isBuildAll` every media file counts; otherwise only those contained in
                // `selectedBuildIds`.
                val hasGeneratedBundles = config.bundlesSection.items
                    .filter { mediaFile -> config.beansSection.isBuildAll || config.beansSection.selectedBuildIds.contains(mediaFile) }
                    .any { mediaFile ->  mediaFile.dataFilesConfig.jreBundleSource == JreBundleSource.GENERATED }
                if (hasGeneratedBundles) {
                    showErrorAndFocus("No JDK release has been specified.\n\nSome media files that will be built are configured to include a generated JRE bundle.", jdkReleaseSelector.releaseTextField)
                    return false
                }
            }
            // This check applies even when nothing is being built, so a blank release always needs
            // a minimum Java version instead.
            val versionString = config.applicationsSection.getJavaMinVersion(false)
            if (versionString.isBlank()) {
                showErrorAndFocus("No JDK release has been specified.\n\nInstead of specifying a JRE release, you can also configure the minimum Java version in the \"Search Sequence\" step.", jdkReleaseSelector.releaseTextField)
                return false
            }
        }

        return super.getValidator()
    }

    /**
     * Components are added after setupLayout.
     */
    override fun layoutComponents() {
        super.layoutComponents()
        addHeader()
        add(jdkReleaseSelector, "wrap unrel")
        // The modules panel takes the remaining vertical space below the header and the release
        // row.
        add(createModulesPanel(), "growy, pushy")
    }

    override fun onActiveChanged(active: Boolean) {
        super.onActiveChanged(active)
        frame.initWindow().applicationsSection.jreBundles.let { altConfig ->
            jdkReleaseSelector.loadConfig(altConfig)
            // `replaceAll` discards the editor's current items, so unsaved edits from an earlier
            // activation are replaced by the stored list.
            moduleSelector.replaceAll(altConfig.modules.modules)
        }
    }

    override fun createButtons() {
        super.createButtons()
        // Inverse of `onActiveChanged`: stores the release settings and copies the editor's
        // modules back into the same config list.
        frame.initWindow().applicationsSection.jreBundles.let { altConfig ->
            jdkReleaseSelector.saveConfig(altConfig)
            moduleSelector.copyItemsTo(altConfig.modules.modules)
        }
    }

    inner class JdkReleaseSelector internal constructor(frame: ProjectFrame) : JdkChooserPanel(frame) {
        private val outer get() = this@JreBundlesView

        override fun getColumnConstraints(): String {
            // The leading `[]` adds a column for the "JDK release:" label, which is added before
            // the superclass components.
            return "[]${super.getColumnConstraints()}"
        }

        override fun layoutComponents() {
            add(JLabel("JDK release:"))
            super.layoutComponents()
            add(outer.defaultJdkSource)
        }

        override fun createProviderSelector(): JdkProviderComboBox {
            return super.createProviderSelector().also {
                // Marks the view modified only when the chosen provider's id differs from the
                // stored vendor, so re-selecting the same provider changes nothing.
                it.addActionListener { e -> onReleaseChanged(it, outer, e) }
            }
        }

        override fun createReleaseTextField(): UndoableTextField {
            val releaseTextField = super.createReleaseTextField()
            releaseTextField.addFocusListener(outer.createFocusListener())
            // Key listener whose default text is the release stored in the JRE bundle config.
            releaseTextField.addKeyListener(JdkReleaseSource(frame, outer))
            return releaseTextField
        }

        override fun setReleaseText(releaseText: String?) {
            super.setReleaseText(releaseText)
            // Saves the whole view's settings after every programmatic text change, keeping the
            // stored config in step with the field.
            outer.createButtons()
        }

        private inner class JdkReleaseSource(frame: ProjectFrame, private val outer: JreBundlesView) : TextEditListener(frame) {
            override fun getDefaultText(): String =
                outer.frame.initWindow().applicationsSection.jreBundles.getRelease(false)
        }

        private fun onReleaseChanged(comboBox: JdkProviderComboBox, outer: JreBundlesView, e: ActionEvent?) {
            // Compares against the config's current vendor, read anew on each action event.
            if (comboBox.selectedProvider.id != outer.frame.initWindow().applicationsSection.jreBundles.vendor) {
                outer.modified()
            }
        }

        @get:Localized
        override val helpText: String get() = super.helpText + """
            <p>For all media files that are configured to use a generated bundle on the "Bundled JRE" step,
                                    the selected JDK will be downloaded for the corresponding platform and the required modules will be linked into
                                    a JRE.</p>
        """.trimIndent()
    }

    private fun createModulesPanel(): JPanel {
        return UiStyles.createTitledPanel("Included Modules").apply {
            // Two columns: the first holds the number badges, the second grows and holds the
            // titles, descriptions and the module editor.
            layout = MigLayout("insets 0, wrap", "[]unrel[grow]")
            add(HtmlLabel("Which modules are included in a JRE bundle is determined from 3 sources, separately for each media file. "), "spanx, split")
            add(moduleList, "wrap unrel")
            addHelpSection(this, 1, "The minimum module requirements of the install4j runtime", """
                Launchers created by install4j, including the installer, the uninstaller as well as generated launchers need
                            certain modules from the JDK in order to function. In particular, the <tt>java.desktop</tt> module is required
                            under all circumstances and cannot be excluded.
            """.trimIndent())
            addHelpSection(this, 2, "The module graph of all included launchers", """
                Starting with the modules that are configured on the module paths of all included launchers,
                                install4j will build a module graph and include all transitively required modules from the JDK .
            """.trimIndent())
            addHelpSection(this, 3, "Selected additional modules", """
                Modules can be included from the selected JDK or from external JMOD files.<p>
                            Selecting modules manually is required if the classpath is used instead of the module path.</p><p>
                            Platform-specific modules can be configured on the "Bundled JRE"
                            step of the media wizard.</p>
            """.trimIndent())
            // `skip` leaves the badge column empty, so the editor lines up under section 3's text.
            add(moduleSelector, "skip, grow, pushy")
        }
    }

    private fun addHelpSection(panel: JPanel, i: Int, sectionTitle: String, @Localized description: String) {
        // `newline` starts each section on its own row, with the badge in the first column.
        panel.add(createNumberBadge(i), "newline unrel")
        PanelFactory.addComponentRow(JLabel(sectionTitle), panel, description)
    }

    private fun createNumberBadge(i: Int): NumberBadge {
        return NumberBadge(0).also { it.setNumber(i) }
    }
}
